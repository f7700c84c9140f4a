/*
 * Reads a Shift_JIS text file in fixed blocks of lines, joins the two data lines of each record,
 * encodes them back to Shift_JIS bytes and cuts them into fixed-width fields that are printed to
 * standard output in brackets. load drives the reading and hands each joined record to
 * split(byte[]). split(String) slices by characters instead and reads only five fields. Both split
 * methods move one offset, ptr, past each field and one separator position, so the widths alone
 * fix where every field starts.
 */
package tordedex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 固定長ファイルのビューア
 */

public class FixLengthViewer {

  /**
   * Offsets count characters, and one separator character is skipped after each field. The fields
   * therefore start at 0, 256, 337, 593 and 610, and the line needs at least 865 characters or
   * substring throws StringIndexOutOfBoundsException.
   */
  ArrayList split(String line) {
    ArrayList list = new ArrayList();
    int ptr = 0;
    int width = 255;
    String tool_tip_text = line.substring(ptr, ptr + width);
    System.out.println("[" + tool_tip_text + "]");

    ptr += width + 1;
    width = 80;
    String app_xml_data = line.substring(ptr, ptr + width);
    System.out.println("[" + app_xml_data + "]");

    ptr += width + 1;
    width = 255;
    String data_container_name = line.substring(ptr, ptr + width);
    System.out.println("[" + data_container_name + "]");

    ptr += width + 1;
    width = 16;
    String parent_node_id = line.substring(ptr, ptr + width);
    System.out.println("[" + parent_node_id + "]");

    ptr += width + 1;
    width = 255;
    String labeling_style_id = line.substring(ptr, ptr + width);
    System.out.println("[" + labeling_style_id + "]");

    return list;
  }
  /**
   * Here offsets and widths count bytes, not characters, because Shift_JIS characters can take two
   * bytes. Each slice is decoded as Shift_JIS. A short array throws IndexOutOfBoundsException.
   */
  ArrayList split(byte[] bytes) throws UnsupportedEncodingException {
    ArrayList list = new ArrayList();
    int ptr = 0;
    int width = 255;
    String tool_tip_text = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + tool_tip_text + "]");

    ptr += width + 1;
    width = 80;
    String app_xml_data = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + app_xml_data + "]");

    ptr += width + 1;
    width = 255;
    String data_container_name = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + data_container_name + "]");

    ptr += width + 1;
    width = 14;
    String parent_node_id = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + parent_node_id + "]");

    ptr += width + 1;
    width = 255;
    String labeling_style_id = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + labeling_style_id + "]");

    ptr += width + 1;
    width = 255;
    String remarks = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + remarks + "]");

    ptr += width + 1;
    width = 15;
    String renderling_order = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + renderling_order + "]");

    ptr += width + 1;
    width = 17;
    String visible_scale_min = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + visible_scale_min + "]");

    ptr += width + 1;
    width = 255;
    String c_property_type = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + c_property_type + "]");

    ptr += width + 1;
    width = 255;
    String node_name = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + node_name + "]");

    ptr += width + 1;
    width = 255;
    String icon_style_id = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + icon_style_id + "]");

    ptr += width + 1;
    width = 255;
    String style_set_id = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + style_set_id + "]");

    ptr += width + 1;
    width = 95;
    String visible_scale_max = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("v[" + visible_scale_max + "]");

    ptr += width + 1;
    width = 255;
    String c_property_table = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + c_property_table + "]");

    ptr += width + 1;
    width = 255;
    String geometry_style_id = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + geometry_style_id + "]");

    ptr += width + 1;
    width = 10;
    String node_id = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + node_id + "]");

    ptr += width + 1;
    width = 12;
    String root_node_id = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + root_node_id + "]");

    ptr += width + 1;
    width = 255;
    String node_title = new String(bytes, ptr, width, "Shift_JIS");
    System.out.println("[" + node_title + "]");

    ptr += width + 1;
    width = 80;
    String sys_xml_data = new String(bytes, ptr, width, "Shift_JIS");
    // ptr + width is the end offset of the last field. The 19 widths total 3128 bytes, and the 18
    // separator bytes bring this to 3146, the shortest array this layout can read.
    System.out.println("[" + sys_xml_data + "]" + (ptr + width));

    return list;
  }

  /**
   * Two lines are skipped before the first record. Each pass then skips four lines, splits a
   * record, skips three, splits a second record and skips three more. count is checked before it
   * is incremented, so the break comes on the twelfth pass, when count is 11, after 24 records
   * unless ready() ends the loop sooner.
   */
  void load(File file) throws IOException {
    BufferedReader r = null;
    try {
      // The text is decoded as Shift_JIS here so that encoding each record again gives, for valid
      // Shift_JIS input, the byte positions that split(byte[]) expects.
      r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "Shift_JIS"));
      String line1 = null;
      String line2 = null;
      byte[] bytes = null;
      int count = 0;
      r.readLine();
      r.readLine();
      while (r.ready()) {
        r.readLine();
        r.readLine();
        r.readLine();
        r.readLine();
        // readLine strips the line terminator, so the two lines join with nothing between them,
        // and the offsets in split count only the record's own bytes.
        line1 = r.readLine();
        line2 = r.readLine();
        //--- 2行を連結し、Shift_JIS のバイト列として分割する。
        bytes = (line1 + line2).getBytes("Shift_JIS");
        this.split(bytes);
        System.out.println("-----");

        r.readLine();
        r.readLine();
        r.readLine();
        line1 = r.readLine();
        line2 = r.readLine();
        bytes = (line1 + line2).getBytes("Shift_JIS");
        this.split(bytes);
        System.out.println("-----");
        r.readLine();
        r.readLine();
        r.readLine();
        if (count > 10) {
          break;
        }
        ++count;
      }
    } finally {
      // Closing the BufferedReader also closes the reader and file stream it wraps. The null check
      // covers a constructor that failed before r was assigned.
      if (r != null) {
        r.close();
      }
    }
  }
}
