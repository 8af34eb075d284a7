// Stand-in for the Hytale server: a plug-in's log, printed to the console.
package com.hypixel.hytale.logger;

public final class HytaleLogger {

    public Api atInfo() {
        return new Api("INFO");
    }

    public Api atWarning() {
        return new Api("WARN");
    }

    public static final class Api {
        private final String level;

        Api(String level) {
            this.level = level;
        }

        public void log(String format, Object arg) {
            System.out.println("[" + level + "] " + String.format(format, arg));
        }
    }
}
