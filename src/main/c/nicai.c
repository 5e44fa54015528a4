/* libnicai: loaded by SDKWrapper's static block; it declares no native method, so the library only has to exist. */
int nicai_loaded(void) { return 1; }
