/*
 * Shows the document's favorites as a Swing tree: the root holds one node per FavoriteGroup in
 * tools.doc.favList, and each group node holds one leaf per favorite entry. buildTree rebuilds
 * every node from that list, and the nodes wrap the same objects the list holds, so renaming
 * through a node changes the document directly. A mouse listener opens a favorite on double-click,
 * connecting to its database first when needed. It also builds context menus whose actions rename,
 * move, delete or create entries. Every action that changes favList or a name marks the document
 * modified, and most then ask the tree frame to refresh the main frame.
 */
package tordedex.view;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.DbException;
import tordedex.model.FavoriteGroup;
import tordedex.model.FavoriteSQL;
import tordedex.model.FavoriteTable;
import tordedex.model.IFavorite;
import tordedex.model.SchemaInfo;
import tordedex.model.TableInfo;
import tordedex.model.VvDatabase;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.sourceforge.dalrevia.SxTextUtilities;

/**
 * Node depths are fixed: the String root label, then FavoriteGroup nodes, then IFavorite leaves;
 * several actions rely on this, such as treating path count 3 as a leaf.
 */
public class FavoriteTree extends JTree {
	
	TordeDex tools;
	
	/**
	 * mousePopup matches this same label text to choose the root's menu, so changing it here means
	 * changing it there too.
	 */
	DefaultMutableTreeNode root = new DefaultMutableTreeNode( "お気に入り" );
	/**
	 * The same renderer instance goes to FavTreeCellEditor, which uses it for the icon and offset
	 * of the editing field.
	 */
	private DbTreeView.CellRednerer renderer = new DbTreeView.CellRednerer();

	public FavoriteTree(TordeDex tools_) {
		assert tools_ != null;
		tools = tools_;

		// Setting any tool tip text registers the tree with the ToolTipManager; the text shown is
		// replaced per node by getToolTipText(MouseEvent).
		setToolTipText( "つりー" );
		setCellRenderer( renderer );
		setCellEditor( new FavTreeCellEditor(renderer) );
		// Editing is allowed tree-wide, but isPathEditable limits it to group and table nodes.
		setEditable( true );
		setModel( new DefaultTreeModel(root) );

		addMouseListener( new FavListMouseListener(this) );

		addTreeSelectionListener( new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				tools.getTreeFrame().updateMainFrame();
			}
		} );

		// Must come after setModel, because buildTree reloads whatever model getModel returns.
		buildTree();
	}

	/**
	 * Discards all nodes and recreates them in favList order, with leaves built so they cannot
	 * hold children. For example, two groups holding 3 and 0 entries give a root with two
	 * children, the first holding three leaves. reload is needed because adding to and removing
	 * from nodes directly fires no model events; expandRow(0) then opens the root so the groups
	 * are visible.
	 */
	public void buildTree() {
		root.removeAllChildren();
		List favList = tools.doc.favList;
		for ( int i=0; i<favList.size(); i++ ) {
			FavoriteGroup g = (FavoriteGroup)favList.get(i);
			DefaultMutableTreeNode group = new DefaultMutableTreeNode( g );
			root.add( group );
			for ( int j=0; j<g.list.size(); j++ ) {
				IFavorite t = g.get(j);
				group.add( new DefaultMutableTreeNode( t, false ) );
			}
		}

		DefaultTreeModel model = (DefaultTreeModel)getModel();
		model.reload();
		expandRow(0);
	}

	/**
	 * Returns null when the pointer is over no row, which hides the tip. Otherwise it picks text
	 * by the node's object: the root label itself, a group or SQL name, an HTML block of a table's
	 * database, catalog, schema, blue table name and type, or "?" for any other type.
	 */
	public String getToolTipText( MouseEvent e ) {
		TreePath path = getPathForLocation( e.getX(), e.getY() );
		if ( path == null ) return null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		Object obj = node.getUserObject();
		if ( obj instanceof String ) {
			return (String)obj;
		}
		if ( obj instanceof FavoriteGroup ) {
			FavoriteGroup group = (FavoriteGroup)obj;
			return group.name;
		}
		if ( obj instanceof FavoriteTable ) {
			FavoriteTable fav = (FavoriteTable)obj;
			return
				"<html>DB:<b>"					+fav.dbName+"</b><br>"+
				"カタログ:<b>"					+fav.tableCatalog+"</b><br>"+
				"スキーマ:<b>"					+fav.tableSchema+"</b><br>"+
				"テーブル名:<b><font color=\"BLUE\">"	+fav.tableName+"</font></b><br>"+
				"タイプ:<b>"					+fav.tableType+"</b><br>"+
				"</html>";
		}
		if ( obj instanceof FavoriteSQL ) {
			FavoriteSQL sql = (FavoriteSQL)obj;
			return sql.name;
		}
		return "?";
	}

	/**
	 * Uses the first selected path and returns null when nothing is selected.
	 */
	public Object getSelectionNodeObject() {
		TreePath path = getSelectionPath();
		if ( path == null ) return null;

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		return node.getUserObject();
	}
	/**
	 * Returns null rather than an empty array when nothing is selected; the order follows
	 * getSelectionPaths.
	 */
	public Object[] getSelectionNodeObjects() {
		TreePath[] paths = getSelectionPaths();
		if ( paths == null || paths.length==0 ) return null;

		ArrayList result = new ArrayList();
		for ( int i=0; i<paths.length; i++ ) {
			TreePath path = paths[i];
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			result.add( node.getUserObject() );
		}
		return result.toArray( new Object[result.size()] );
	}

	/**
	 * Collects nodes in preorder, the node first and then each child's subtree. For example, a
	 * root with group A (leaves x, y) and group B gives [root, A, x, y, B].
	 */
	public ArrayList getAllNode( DefaultMutableTreeNode node ) {
		assert node != null;
		ArrayList result = new ArrayList();
		result.add( node );
		for ( int i=0; i<node.getChildCount(); i++ ) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)node.getChildAt(i);
			result.addAll( getAllNode(n) );
		}
		return result;
	}
	/**
	 * Compares with equals rather than identity, so if two nodes hold equal objects the first one
	 * in preorder wins; returns null when there is no match.
	 */
	public DefaultMutableTreeNode getNodeByUserObject( Object userObj ) {
		assert userObj != null;
		ArrayList list = getAllNode( root );
		for ( int i=0; i<list.size(); i++ ) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)list.get(i);
			if ( userObj.equals(node.getUserObject()) ) return node;
		}
		return null;
	}
	/**
	 * Scans only visible rows and compares by identity, so a node inside a collapsed group returns
	 * -1.
	 */
	public int getRow( DefaultMutableTreeNode node ) {
		for ( int r=0; r<getRowCount(); r++ ) {
			Object obj = getPathForRow(r).getLastPathComponent();
			if ( obj == node ) return r;
		}
		return -1;
	}

	/**
	 * Only group and table nodes are editable; the root label and FavoriteSQL leaves are not.
	 */
	public boolean isPathEditable(TreePath path) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		return node.getUserObject() instanceof FavoriteGroup
			|| node.getUserObject() instanceof FavoriteTable;
	}

	/**
	 * This override and stopEditing only print a trace line before delegating, so editing behaves
	 * as in JTree.
	 */
	public void startEditingAtPath( TreePath path ) {
		System.out.println( "startEditingAtPath()"+path );
		super.startEditingAtPath(path);
	}
	public boolean stopEditing() {
		System.out.println( "stopEditing()" );
		return super.stopEditing();
	}
	
	/**
	 * Edits the name field rather than the node object. getTreeCellEditorComponent stores the
	 * edited node in node, and getCellEditorValue reads it back, so the two must be called for the
	 * same edit in that order.
	 */
	class FavTreeCellEditor extends DefaultTreeCellEditor {
		DefaultMutableTreeNode node;
		FavTreeCellEditor(DefaultTreeCellRenderer renderer) {
			super(FavoriteTree.this,renderer);
		}
		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,boolean leaf, int row) {
			node = (DefaultMutableTreeNode)value;
			Object obj = node.getUserObject();
			String name = null;
			if ( obj instanceof FavoriteGroup ) {
				name = ((FavoriteGroup)obj).name;
			}
			else if ( obj instanceof FavoriteTable ) {
				name = ((FavoriteTable)obj).name;
			}
			else {
				assert false : obj.getClass();
			}
			// Passes the name string instead of the node, so the text field starts with the name
			// rather than the node's toString.
			Component comp = super.getTreeCellEditorComponent(tree,name,isSelected,expanded,leaf,row);
			System.out.println( comp );
			return comp;
		}
		/**
		 * Writes the edited text into the object's name. It returns the user object itself, so
		 * that DefaultTreeModel.valueForPathChanged stores the same object back into the node
		 * instead of replacing it with a String.
		 */
		public Object getCellEditorValue() {
			Object value = super.getCellEditorValue();
			System.out.println( value );
			Object obj = node.getUserObject();
			if ( obj instanceof FavoriteGroup ) {
				((FavoriteGroup)obj).name = (String)value;
			}
			else if ( obj instanceof FavoriteTable ) {
				((FavoriteTable)obj).name = (String)value;
			}
			else {
				assert false : obj.getClass();
			}
			tools.doc.setModified(true);
			tools.getTreeFrame().updateMainFrame();
			return obj;
		}
	}

	/**
	 * Asks once to confirm. If the group still holds entries it asks again, and either No cancels.
	 * The group then leaves favList, and the whole tree is rebuilt from that list.
	 */
	class RemoveFavGroupAction extends AbstractAction {
		FavoriteGroup group;
		RemoveFavGroupAction(FavoriteGroup group_) {
			super("お気に入りのグループの削除 ...");
			group = group_;
		}
		public void actionPerformed(ActionEvent e) {
			int rc = JOptionPane.showConfirmDialog(
				tools.getTreeFrame(),
				"本当に消していい？\n"+group.name,
				"お気に入りの削除",
				JOptionPane.YES_NO_OPTION
				);
			// No or closing the dialog cancels.
			if ( rc != JOptionPane.YES_OPTION ) return;
			if ( group.list.size()>0 ) {
				rc = JOptionPane.showConfirmDialog(
					tools.getTreeFrame(),
					"まだ、中身にお気に入りがあるよ。\n本当に消していいの？？？\n"+group.name,
					"お気に入りの削除",
					JOptionPane.YES_NO_OPTION
				);
				if ( rc != JOptionPane.YES_OPTION ) return;
			}
			tools.doc.favList.remove( group );
			tools.getTreeFrame().favTree.buildTree();
			tools.doc.setModified(true);
			tools.getTreeFrame().updateMainFrame();
		}
	}
	class RemoveFavTableAction extends AbstractAction {
		FavoriteGroup group;
		FavoriteTable table;
		RemoveFavTableAction(FavoriteGroup group_, FavoriteTable table_) {
			super("お気に入りの削除 ...");
			group = group_;
			table = table_;
		}
		/**
		 * Acts on the current selection rather than on the group and table given to the
		 * constructor. Only paths of count 3 (root, group, leaf) are collected; for example,
		 * selecting one group and two leaves lists and removes only the two leaves.
		 */
		public void actionPerformed(ActionEvent e) {
			TreePath[] paths = getSelectionPaths();
			if ( paths == null || paths.length==0 ) return;

			ArrayList list = new ArrayList();
			String message = "本当に消していい？";
			for ( int i=0; i<paths.length; i++ ) {
				TreePath path = paths[i];
				if ( path.getPathCount()==3 ) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
					list.add( node );
					Object obj = node.getUserObject();
					message += "\n"+( obj instanceof FavoriteSQL ? ((FavoriteSQL)obj).name : ((FavoriteTable)obj).name );
				}
			}
			if ( list.size()==0 ) {
				tools.showMessage(
					FavoriteTree.this,
					"お気に入りが選択されていません",
					null,
					JOptionPane.ERROR_MESSAGE
					);
				return;
			}
			int rc = JOptionPane.showConfirmDialog(
				tools.getTreeFrame(),
				message,
				"お気に入りの削除",
				JOptionPane.YES_NO_OPTION
				);
			if ( rc != JOptionPane.YES_OPTION ) return;

			// Each leaf's group is taken from its own parent node, so leaves from different groups
			// can be removed together. Each leaf is removed from the group's list before its node
			// is removed, keeping model and document in step.
			DefaultTreeModel model = (DefaultTreeModel)getModel();
			for ( int i=0; i<list.size(); i++ ) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)list.get(i);
				DefaultMutableTreeNode gnode = (DefaultMutableTreeNode)node.getParent();
				FavoriteGroup group = (FavoriteGroup)gnode.getUserObject();
				Object favorite = node.getUserObject();
				group.list.remove( favorite );
				model.removeNodeFromParent(node);
			}
			model.reload();

			tools.doc.setModified(true);
			tools.getTreeFrame().updateMainFrame();
		}
	}
	/**
	 * One instance exists per destination group in the popup, labelled with that group's name. It
	 * is disabled when the destination equals the source, so moving into the same group is never
	 * offered.
	 */
	class MoveFavTreeAction extends AbstractAction {
		FavoriteTable favTable;
		FavoriteGroup srcgroup;
		FavoriteGroup dstgroup;
		MoveFavTreeAction( FavoriteGroup srcg, FavoriteGroup dstg, FavoriteTable favTable_ ) {
			super( dstg.name, Global.groupIcon );
			srcgroup = srcg;
			dstgroup = dstg;
			favTable = favTable_;
			setEnabled( !srcgroup.equals(dstgroup) );
		}
		public void actionPerformed(ActionEvent e) {
			// Removes the entry from the source before appending it to the destination, then
			// rebuilds the tree from favList.
			srcgroup.list.remove( favTable );
			dstgroup.add( favTable );
			tools.getTreeFrame().favTree.buildTree();
			tools.doc.setModified(true);
			tools.getTreeFrame().updateMainFrame();
		}
	}
	/**
	 * Appends a group named "newGroup" to favList and adds a node for it at the end of the root,
	 * so the tree matches what buildTree would produce. Unlike the other actions, it does not
	 * refresh the main frame.
	 */
	class CreateGroupAction extends AbstractAction {
		CreateGroupAction() {
			super( "新しいグループの作成", Global.groupIcon );
		}
		public void actionPerformed(ActionEvent e) {
			FavoriteGroup group = new FavoriteGroup("newGroup");
			tools.doc.favList.add( group );
			DefaultTreeModel model = (DefaultTreeModel)getModel();
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode)model.getRoot();
			DefaultMutableTreeNode new_node = new DefaultMutableTreeNode( group );
			model.insertNodeInto( new_node, parent, parent.getChildCount() );
			model.reload();
			tools.doc.setModified(true);
		}
	}

	class FavListMouseListener extends MouseAdapter {
		FavoriteTree tree;
		FavListMouseListener( FavoriteTree tree_ ) {
			tree = tree_;
		}

		public void mouseClicked( MouseEvent e ) {
			// Reacts only to a double-click with the left button held.
			if ( e.getClickCount()==2 && (e.getModifiers() & InputEvent.BUTTON1_MASK)!=0 ) {
				TreePath selPath = getPathForLocation( e.getX(), e.getY() );
				if ( selPath == null ) return;
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
				Object userObject = node.getUserObject();
				if ( userObject instanceof FavoriteTable ) {
					FavoriteTable fav = (FavoriteTable)userObject;
					System.out.println( node );
					VvDatabase db = null;
					// Finds the favorite's database by name in the database list reached through
					// TordeDex.theApp; the first match wins, and no match ends the click silently.
					for ( int i=0; i<TordeDex.theApp.doc.databaseList.size(); i++ ) {
						VvDatabase d = (VvDatabase)TordeDex.theApp.doc.databaseList.get(i);
						if ( d.name.equals( fav.dbName ) ) {
							db = d;
							break;
						}
					}
					if ( db == null ) return;
					Connection conn = db.getConnection();
					// With no open connection, it connects first. A false return from connect ends
					// the click silently. On success it calls 接続したので枝を作る on that database's node
					// in the DbTreeView.
					if ( conn == null ) {
						try {
							if ( !tools.connect( db ) ) return;
							conn = db.getConnection();
							assert conn != null;
							DbTreeView dbtree = tools.getTreeFrame().getTree();
							DefaultMutableTreeNode dbnode = dbtree.getNodeByUserObject(db);
							dbtree.接続したので枝を作る( dbnode, db );
						}
						catch ( DbException e1 ) {
							tools.showMessage(
								tree,
								"データベースの接続に失敗しました",
								e1,
								JOptionPane.ERROR_MESSAGE
								);
							return;
						}
					}
					// カタログ名でテーブル列挙
					try {
						SchemaInfo schema = null;
						// Picks the first schema whose catalog and schema names match, compared
						// with SxTextUtilities.equalsString. No match is raised as a DbException,
						// so it reaches the same error dialog as other failures.
						ArrayList list = db.getSchemaInfoList();
						for ( int i=0; i<list.size(); i++ ) {
							SchemaInfo s = (SchemaInfo)list.get(i);
							if ( SxTextUtilities.equalsString( fav.tableCatalog, s.getCatalogName() )
							&&	 SxTextUtilities.equalsString( fav.tableSchema, s.getSchemaName() ) ) {
								schema = s;
								break;
							}
						}
						if ( schema == null ) throw new DbException( new StringBuffer()
							.append("そのようなカタログ/スキーマは存在しません。")
							.append( "catalog="+fav.tableCatalog+" schema="+fav.tableSchema )
							.toString());
						// Looks the table up first by its stored type and then by its name before
						// opening a table frame.
						TableInfo table = schema.getTableTypeInfo(fav.tableType).getTableInfo( fav.tableName );
						tools.openTableFrame( table );
						
					}
					catch ( DbException ex ) {
						tools.showMessage(
							tree,
							"テーブルを開くことができません",
							ex,
							JOptionPane.ERROR_MESSAGE
						);
						return;
					}
				}
				else if ( userObject instanceof FavoriteSQL ) {
					FavoriteSQL fav = (FavoriteSQL)userObject;
					System.out.println( node );
					VvDatabase db = null;
					for ( int i=0; i<TordeDex.theApp.doc.databaseList.size(); i++ ) {
						VvDatabase d = (VvDatabase)TordeDex.theApp.doc.databaseList.get(i);
						if ( d.name.equals( fav.dbName ) ) {
							db = d;
							break;
						}
					}
					if ( db == null ) return;
					Connection conn = db.getConnection();
					if ( conn == null ) {
						try {
							if ( !tools.connect( db ) ) return;
							conn = db.getConnection();
							assert conn != null;
							DbTreeView dbtree = tools.getTreeFrame().getTree();
							DefaultMutableTreeNode dbnode = dbtree.getNodeByUserObject(db);
							dbtree.接続したので枝を作る( dbnode, db );
						}
						catch ( DbException e1 ) {
							tools.showMessage(
								tree,
								"データベースの接続に失敗しました",
								e1,
								JOptionPane.ERROR_MESSAGE
								);
							return;
						}
					}
					try {
						tools.openSqlFrame( db, fav );
						
					}
					catch ( DbException ex ) {
						tools.showMessage(
							tree,
							"テーブルを開くことができません",
							ex,
							JOptionPane.ERROR_MESSAGE
						);
						return;
					}
				}
			}
		}

		/**
		 * The popup trigger is checked on both press and release because platforms differ in which
		 * of the two events carries it.
		 */
		public void mouseReleased( MouseEvent e ) {
			if ( e.isPopupTrigger() ) mousePopup( e );
		}
		public void mousePressed( MouseEvent e ) {
			if ( e.isPopupTrigger() ) mousePopup( e );
		}
		/**
		 * Right-clicking an unselected node replaces the selection with it. Right-clicking a node
		 * that is already selected keeps the whole selection, so RemoveFavTableAction then acts on
		 * every selected leaf.
		 */
		void mousePopup( MouseEvent e ) {
			TreePath selPath = getPathForLocation( e.getX(), e.getY() );
			if ( selPath == null ) return;
			{
				// 選択されていなければ選択し直し
				TreePath[] selPaths = getSelectionPaths();
				boolean contain = false;
				for ( int i=0; selPaths != null && i<selPaths.length; i++ ) {
					if ( selPath.equals( selPaths[i] ) ) {
						contain = true;
						break;
					}
				}
				System.out.println( "contain="+contain );
				if ( !contain ) {
					setSelectionPath( selPath );
				}
			}

			DbTreeFrame frame = tools.getTreeFrame();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
			Object obj = node.getUserObject();
			// Only FavoriteTable leaves, the root label and group nodes get a menu; FavoriteSQL
			// leaves fall through with none.
			if ( obj instanceof FavoriteTable ) {
				JPopupMenu popup = new JPopupMenu("ぽっぷあっぷ");
				popup.add( frame.openTableAction );
				popup.add( frame.openSqlFrameAction );
				popup.add( frame.openExecuteFrameAction );

				popup.addSeparator();
				{
					JMenu sendFav = new JMenu( "お気に入りに送る" );
					sendFav.setIcon( Global.favoriteIcon );
					// ここでツリーの階層から排他的グループを取得
					DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
					// The source group for moving and removing comes from the leaf's parent node.
					FavoriteGroup srcg = (FavoriteGroup)parent.getUserObject();
					FavoriteTable favTable = (FavoriteTable)node.getUserObject();
					// Adds one move item for each group in favList, including the source, whose
					// item is disabled.
					for ( int i=0; i<tools.doc.favList.size(); i++ ) {
						FavoriteGroup dstg = (FavoriteGroup)tools.doc.favList.get(i);
						sendFav.add( new JMenuItem( new MoveFavTreeAction(srcg,dstg,favTable) ) );
					}
					popup.add( sendFav );
					popup.add( new RemoveFavTableAction(srcg,favTable) );
				}

				popup.addSeparator();
				popup.add( frame.countListAction );
				popup.add( frame.openTableDefinitionAction );
				popup.add( frame.openDatabaseDefinitionAction );
				popup.add( frame.createDdlAction );
				popup.show( e.getComponent(), e.getX(), e.getY() );
			}
			else if ( obj instanceof String && obj.equals("お気に入り") ) {
			
				// The root label offers only group creation.
				JPopupMenu popup = new JPopupMenu("ぽっぷあっぷ");
				popup.add( new CreateGroupAction() );
				popup.show( e.getComponent(), e.getX(), e.getY() );
			}
			else if ( obj instanceof FavoriteGroup ) {
				// A group's menu offers its removal and the frame's count action.
				FavoriteGroup group = (FavoriteGroup)obj;
				JPopupMenu popup = new JPopupMenu("ぽっぷあっぷ");
				popup.add( new RemoveFavGroupAction(group) );
				popup.add( frame.countListAction );
				popup.show( e.getComponent(), e.getX(), e.getY() );
			}
		}
	}
}
