package androidx.test.core.ktx;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int WhiteBackgroundDialogTheme = 2131952414;
        public static final int WhiteBackgroundTheme = 2131952415;

        private style() {
        }
    }
}
