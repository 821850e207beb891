/* Server stand-in: the promoted-apps feed, served by python3 -m http.server 8080 --directory stubs/promo */
{
 "datalist": [
  {
   "al_name": "Voice Recorder",
   "al_path": "market://details?id=com.example.promo.voicerecorder",
   "al_icn": "http://localhost:8080/icon.png",
   "al_des": "Stand-in entry: Voice Recorder for the promoted-apps list."
  },
  {
   "al_name": "Music Player",
   "al_path": "market://details?id=com.example.promo.musicplayer",
   "al_icn": "http://localhost:8080/icon.png",
   "al_des": "Stand-in entry: Music Player for the promoted-apps list."
  },
  {
   "al_name": "Video Cutter",
   "al_path": "market://details?id=com.example.promo.videocutter",
   "al_icn": "http://localhost:8080/icon.png",
   "al_des": "Stand-in entry: Video Cutter for the promoted-apps list."
  },
  {
   "al_name": "Audio Joiner",
   "al_path": "market://details?id=com.example.promo.audiojoiner",
   "al_icn": "http://localhost:8080/icon.png",
   "al_des": "Stand-in entry: Audio Joiner for the promoted-apps list."
  },
  {
   "al_name": "Alarm Tones",
   "al_path": "market://details?id=com.example.promo.alarmtones",
   "al_icn": "http://localhost:8080/icon.png",
   "al_des": "Stand-in entry: Alarm Tones for the promoted-apps list."
  },
  {
   "al_name": "Sound Meter",
   "al_path": "market://details?id=com.example.promo.soundmeter",
   "al_icn": "http://localhost:8080/icon.png",
   "al_des": "Stand-in entry: Sound Meter for the promoted-apps list."
  },
  {
   "al_name": "Metronome",
   "al_path": "market://details?id=com.example.promo.metronome",
   "al_icn": "http://localhost:8080/icon.png",
   "al_des": "Stand-in entry: Metronome for the promoted-apps list."
  },
  {
   "al_name": "Piano Keys",
   "al_path": "market://details?id=com.example.promo.pianokeys",
   "al_icn": "http://localhost:8080/icon.png",
   "al_des": "Stand-in entry: Piano Keys for the promoted-apps list."
  }
 ]
}
