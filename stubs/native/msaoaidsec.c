/* Stand-in for the MSA OAID SDK's native library libmsaoaidsec (loaded by OaidV2SDK); no native method is declared. */
int msaoaidsec_loaded(void) { return 1; }
