package app.core;

/**
 * Constant order fixes ordinal() and the order of values().
 */
public enum ServiceAction {
   STOP,
   START,
   TOGGLE;

   private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
