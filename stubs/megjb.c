/* Stand-in for libmegjb.so, the native library of the China Mobile game billing SDK.
 * CmgameApplication loads it at start; the SDK stand-in in stubs/ needs no native code. */
