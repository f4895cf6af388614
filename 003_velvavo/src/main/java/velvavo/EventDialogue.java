/*
 * Holds three text slots and a flag, all starting as empty strings and false.
 */
package velvavo;

public class EventDialogue {

    String current;
    String recent;
    String past;
    boolean upper;

    public EventDialogue() {
        upper = false;
        current = "";
        recent = "";
        past = "";
    }

    /**
     * Ignores upper; true only when all three strings are empty.
     */
    public boolean isEmpty() {
        return (current.isEmpty() && recent.isEmpty() && past.isEmpty());
    }

}
