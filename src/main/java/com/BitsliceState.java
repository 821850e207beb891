/*
 * A bare holder of many package-visible long registers with no methods or constructor, so a new
 * instance starts with every register at zero and callers read and write the fields directly.
 * BitsliceRoundTest fills every declared field through Field.setLong, so each field here has to
 * stay a long; an int or boolean field would make that loop throw IllegalArgumentException.
 */
package com;

/**
 * The registers of a bitsliced cipher state, one bit position a lane: each long holds 64 lanes.
 */
final class BitsliceState {
    long regA, regB, regC, regD, regF, regG, regH, regI, regJ, regK, regL, regM, regN, regO, regP,
            regQ, regS, regT, regV, regW, regX, regY, rega, regaA, regaB, regaC, regaD, regaE, regaG,
            regaH, regaI, regaJ, regaK, regaL, regaN, regaO, regaP, regaQ, regaR, regaS, regaT, regaU,
            regaV, regaW, regaX, regaY, regaZ, regaa, regab, regac, regae, regaf, regag, regah, regai,
            regaj, regak, regal, regam, regan, regao, regap, regaq, regar, regas, regat, regau, regav,
            regaw, regax, regay, regaz, regb, regbA, regbB, regbC, regbD, regbE, regbF, regbG, regbH,
            regbI, regbJ, regbK, regbL, regbM, regbN, regbO, regbP, regbQ, regbR, regbT, regbU, regbV,
            regbW, regbX, regbY, regbZ, regba, regbb, regbc, regbd, regbe, regbg, regbh, regbi, regbj,
            regbk, regbl, regbm, regbn, regbo, regbp, regbq, regbr, regbs, regbt, regbu, regbv, regbw,
            regbx, regby, regbz, regc, regcb, regcc, regcd, regce, regcf, regcg, regch, regci, regd,
            rege, regf, regg, regh, regi, regj, regk, regl, regn, rego, regp, regq, regr, regs, regt,
            regu, regv, regw, regx, regy, regz;
}
