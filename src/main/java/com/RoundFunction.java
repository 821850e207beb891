package com;

/**
 * One round of a cipher over an input block, writing its output block.
 */
interface RoundFunction {
    void process(byte[] input, byte[] output);
}
