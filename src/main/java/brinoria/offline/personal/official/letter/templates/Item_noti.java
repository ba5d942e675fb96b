/*
 * Holds the fields of one noti_cal row plus a mark flag, filled by setters and read back by the
 * screens that list notifications. Every field stays 0 or null until set, so a getter for a column
 * that was not read returns 0 or null. Noti_Mark, for one, sets only id, message and bm.
 */
package brinoria.offline.personal.official.letter.templates;

/**
 * One noti_cal row, as Noti_Search and Noti_Mark list it.
 */
public class Item_noti {
    /**
     * isclose mirrors the noti_cal column of that name.
     */
    private int id, isclose, ismark;
    private String title, message, msgType, bm, urll, ntype;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getmessage() {
        return message;
    }

    public void setmessage(String message) {
        this.message = message;
    }

    public String getmsgType() {
        return msgType;
    }

    public void setmsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getisclose() {
        return isclose;
    }

    public void setisclose(int isclose) {
        this.isclose = isclose;
    }

    public String getbm() {
        return bm;
    }

    public void setbm(String bm) {
        this.bm = bm;
    }

    public void seturll(String urll) {
        this.urll = urll;
    }

    public String getntype() {
        return ntype;
    }

    public void setntype(String ntype) {
        this.ntype = ntype;
    }

    public int getismark() {
        return ismark;
    }

    public void setismark(int ismark) {
        this.ismark = ismark;
    }
}
