/*
 * Stores a short string in an app-private file named by the key, overwritten on save and read back
 * as a fixed number of bytes per key.
 */
package tabs.guitar.database;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RWPref
{
  String FILENAME;
  String value=null;
  int count;
  Context c;
  public RWPref(Context x,String f)
  {
    c=x;
    FILENAME=f;
  }
  
  /**
   * Byte counts per key: "skin" 5, "txtStyle" 4, "dir", "first" and "tabfirst" 1. For example, a
   * "dir" file holding "s" reads back "s". On IOException, such as a missing file, the previous
   * value is returned, which is null on the first call.
   */
  public String read() {
    try {
        byte[] a=null;
        if(FILENAME.equals("skin"))
        {
          count=5;
          a= new byte[count];
        }
        else if(FILENAME.equals("txtStyle"))
        {
          count=4;
          a= new byte[count];
        }
        else if(FILENAME.equals("dir") || FILENAME.equals("first") || FILENAME.equals("tabfirst"))
        {
          count=1;
          a= new byte[count];
        }
        FileInputStream fos = c.openFileInput(FILENAME);
        fos.read(a,0, count);
        fos.close();
        value=new String(a);
    } catch (IOException e) {
    }
   return value;
  }
   /**
    * Replaces the whole file with the string's bytes; write errors are ignored.
    */
   public void save(String x) {
    try {
        FileOutputStream fos = c.openFileOutput(FILENAME, Context.MODE_PRIVATE);
        fos.write(x.getBytes());
        fos.close();
    } catch (IOException e) {
    }
  }
}
