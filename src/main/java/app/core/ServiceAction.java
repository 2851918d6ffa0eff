package app.core;

/**
 * Constant order fixes ordinal() and the order of values().
 */
public enum ServiceAction {
   STOP,
   START,
   TOGGLE;

   private static final v8.a_2 $ENTRIES = new v8.b_2(values());
}
