/*
 * Plain data holder for one non-battle dialogue box: a speaker, four text lines, three more string
 * variants for each line, a flag that picks the upper box, and a subfolder name.
 */
package jalmefen;

public class NonBattleDialogue {
    public String speaker, line1, line2, line3, line4;
    public String current1, recent1, past1, current2, recent2, past2;
    public String current3, recent3, past3, current4, recent4, past4;
    public boolean upper;
    public String subfolder; 
    
    /**
     * Each string starts empty rather than null, so fields can be trimmed or drawn before they are
     * filled.
     */
    public NonBattleDialogue(){
        speaker = new String(); line1 = new String(); line2 = new String(); line3 = new String(); line4 = new String();
        current1 = new String(); recent1 = new String(); past1 = new String();
        current2 = new String(); recent2 = new String(); past2 = new String();
        current3 = new String(); recent3 = new String(); past3 = new String();
        current4 = new String(); recent4 = new String(); past4 = new String();
        upper = false; subfolder = new String();
    }
}
