package com.js.guide.venice2;

/**
 * Runs code that may end the process (System.exit) and turns the exit into an exception, so the
 * test JVM goes on.
 */
@SuppressWarnings("removal")
final class ExitTrap {

    static final class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    private ExitTrap() {
    }

    static void run(Runnable code) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            code.run();
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
