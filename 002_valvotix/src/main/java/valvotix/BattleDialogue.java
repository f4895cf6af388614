package valvotix;

import java.util.ArrayList;

/**
* Holds the data of one battle dialogue.
*/
public class BattleDialogue {
    public String speaker;          //Who's speaking?
    public String line1;
    public String line2;
    public String line3;
    public String line4;
    public String subfolder;        //Subfolder where this dialogue's textures are stored.
    public boolean player;          //Is the player the one talking, or the enemy?
    public boolean generateSpeaker; //Whether the speaker should be generated.
    public boolean generateFirstStep;   //Whether the first step should be generated.
    public ArrayList<String> filenames; //Image filenames.

    /**
     * Defaults describe a player-side dialogue with speaker and first-step generation both
     * switched on.
     */
    public BattleDialogue () {
        this.speaker = new String();
        this.line1 = new String();
        this.line2 = new String();
        this.line3 = new String();
        this.line4 = new String();
        this.subfolder = new String();
        this.player = true;
        this.generateSpeaker = true;
        this.generateFirstStep = true;
        this.filenames = new ArrayList<>();
        // Starts with one empty filename, so a fresh dialogue never has an empty filename list.
        this.filenames.add("");
    }

}
