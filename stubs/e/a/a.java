// Stand-in for e.a.a, an obfuscated logger class of unknown origin that tasks/local/CopyLocalTask
// calls as a.a(Throwable) to log a caught exception; it logs through Timber.
package e.a;

import timber.log.Timber;

public class a {

    public static void a(Throwable t) {
        Timber.e(t);
    }
}
