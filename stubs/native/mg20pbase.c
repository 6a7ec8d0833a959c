/* Stand-in for the app's native library libmg20pbase.so (loaded by CnrfmApplication with
 * System.loadLibrary). The real library is not available; the UUID calculations it served are
 * computed in Java (com.privilin.fm.uuid.UUID). This library only lets the load succeed.
 * Built by gcc at build time (pom.xml), so it fits the machine it is built on. */

/* JNI_VERSION_1_6, written out so that no JDK include path is needed */
int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return 0x00010006;
}
