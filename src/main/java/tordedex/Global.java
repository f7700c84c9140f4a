/*
 * Loads the application's shared icons from classpath resources and publishes them as public
 * static fields that other classes read directly. A static initializer fills them once, when the
 * class is first used. getImageIcon does each lookup. getImage offers the same lookup but returns
 * a plain AWT Image.
 */
package tordedex;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Global {

	/**
	 * Every field except tordeDexImage is assigned in the static block below. Reading any of these
	 * fields triggers class initialization first, so a reader never sees the initial null of an
	 * assigned field.
	 */
	public static Icon rootIcon = null;
	public static Icon favoriteIcon = null;
	public static Icon databaseIcon = null;
	public static Icon databaseOffIcon = null;
	public static Icon schemaIcon = null;
	public static Icon tableIcon = null;
	public static Icon viewIcon = null;
	public static Icon systemTableIcon = null;
	public static Icon globalTemporaryIcon = null;
	public static Icon localTemporaryIcon = null;
	public static Icon aliasIcon = null;
	public static Icon synonymIcon = null;
	public static Icon unknownIcon = null;
	public static Icon arrowUpIcon = null;
	public static Icon arrowDownIcon = null;
	public static Icon deleteIcon = null;
	public static Icon groupIcon = null;
	public static Icon favTableIcon = null;
	public static Icon favSqlIcon = null;
	public static Icon recordInsertIcon = null;
	public static Icon recordInsertSelectIcon = null;
	public static Icon recordUpdateIcon = null;
	public static Icon recordDeleteIcon = null;
	public static Icon undoIcon = null;
	public static Icon redoIcon = null;
	public static Icon logIcon = null;
	public static ImageIcon tordeDexImage = null;
    static {
		rootIcon = Global.getImageIcon("/resources/Earth.png");
		favoriteIcon = Global.getImageIcon("/resources/Favorite.png");
		databaseIcon = Global.getImageIcon("/resources/database.png");
		databaseOffIcon = Global.getImageIcon("/resources/database_disc.png");
		schemaIcon = Global.getImageIcon("/resources/schema.png");
		tableIcon = Global.getImageIcon("/resources/table.png");
		viewIcon = Global.getImageIcon("/resources/view.png");
		// Uses the same table.png as tableIcon but still gets its own ImageIcon, because each
		// getImageIcon call builds a new one.
		systemTableIcon = Global.getImageIcon("/resources/table.png");
		globalTemporaryIcon = Global.getImageIcon("/resources/temporary.png");
		// Shares temporary.png with globalTemporaryIcon, so local and global temporary tables look
		// identical in the UI.
		localTemporaryIcon = Global.getImageIcon("/resources/temporary.png");
		aliasIcon = Global.getImageIcon("/resources/alias.png");
		synonymIcon = Global.getImageIcon("/resources/synonym.png");
		unknownIcon = Global.getImageIcon("/resources/unknown.png");
		arrowUpIcon = Global.getImageIcon("/resources/YellowArrowUp.png");
		arrowDownIcon = Global.getImageIcon("/resources/YellowArrowDown.png");
		deleteIcon = Global.getImageIcon("/resources/EditDelete.png");
		groupIcon = Global.getImageIcon("/resources/eclipse_open.png");
		favTableIcon = Global.getImageIcon("/resources/FavoriteTable.png");
		favSqlIcon = Global.getImageIcon("/resources/FavoriteSQL.png");
		recordInsertIcon = Global.getImageIcon("/resources/RecordInsert.png");
		// Same image as recordInsertIcon; the two actions are told apart by their text, not their
		// icon.
		recordInsertSelectIcon = Global.getImageIcon("/resources/RecordInsert.png");
		recordUpdateIcon = Global.getImageIcon("/resources/RecordUpdate.png");
		recordDeleteIcon = Global.getImageIcon("/resources/RecordDelete.png");
		undoIcon = Global.getImageIcon("/resources/EditUndo.png");
		redoIcon = Global.getImageIcon("/resources/EditRedo.png");
		logIcon = Global.getImageIcon("/resources/Log.png");
    }

    /**
     * The leading slash makes Class.getResource resolve from the classpath root rather than this
     * class's package. Toolkit.createImage may load the pixels lazily, so the returned Image can
     * report no size until it is drawn or tracked.
     */
    public static Image getImage(String name) {
		URL url = Global.class.getResource(name);
		assert url != null:name;
		Image img = Toolkit.getDefaultToolkit().createImage(url);
		assert img != null:name;
		return img;
    }

    /**
     * Same resource lookup as getImage, but wrapped in an ImageIcon, whose URL constructor waits
     * for the image to load so the icon is ready to paint.
     */
    public static ImageIcon getImageIcon(String name) {
		URL url = Global.class.getResource(name);
		assert url != null : name;
		return new ImageIcon(url);
    }
}
