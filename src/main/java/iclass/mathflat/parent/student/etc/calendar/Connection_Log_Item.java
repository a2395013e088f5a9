/*
 * Plain record of one connection log entry whose package-visible fields are set in the constructor
 * and read directly by the adapter.
 */
package iclass.mathflat.parent.student.etc.calendar;

class Connection_Log_Item {
    int ID;
    String ParentID;
    String ConnectionDate;
    int ConnectionCount;
    String WhoConnect;
     
    public Connection_Log_Item(int id, String parentid, String date, int count, String who) {
        this.ID = id;
        this.ParentID = parentid;
        this.ConnectionDate = date;
        this.ConnectionCount = count;
        this.WhoConnect = who;
    }
}
