/* Stand-in for AppCompat's R: the id of the dialog theme that stubs/res defines and aapt packages with the app. */
package androidx.appcompat;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int Theme_AppCompat_Dialog_Alert = 0x7f140001;

        private style() {
        }
    }
}
