/*
 * Turns an XML template into SQL text for a list of tables. The constructor parses the template
 * once. Each generate call stamps the time, finds the first source element and walks its children.
 * It repeats forAllTables content for every TableInfo and nested forAllColumns content for every
 * column of that table. Text nodes are written after their ${...} placeholders are replaced, so
 * which placeholders get filled depends on the nesting level where the text sits.
 */
package tordedex.util;

import tordedex.model.ColumnInfo;
import tordedex.model.DbException;
import tordedex.model.TableInfo;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SqlGenerator {
    /**
     * Parsed template, reused by every later generate call.
     */
    protected Document template;
    /**
     * Time of the current generate call, set at its start so every ${TIMESTAMP} in one output has
     * the same value.
     */
    protected String timestamp;
    static SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    
    public SqlGenerator(String templateFilename) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        // 外部エンティティ・外部DTDを読み込まない。
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder builder = dbf.newDocumentBuilder();
        template = builder.parse(new File(templateFilename));
    }

    public String generate(ArrayList tableInfoList) throws DbException{
        timestamp = formatter.format(Calendar.getInstance().getTime());
        
        // With no source element anywhere in the template, the method returns null instead of
        // text.
        Node source = findSourceNode(template, "type", "DDL");
        if( source == null ){
            return null;
        }
        
        PrintWriter writer = null;
        try{
            StringWriter sw = new StringWriter();
            // Output goes to an in-memory buffer; the result string is taken before finally closes
            // the writer.
            writer = new PrintWriter(sw);
            generateSource(source, tableInfoList, writer);
            return sw.toString();
        }finally{
            if( writer != null ){
                writer.close();
            }
        }
    }

    /**
     * Checks each child's name before descending into it, so the first source element met in
     * depth-first document order is the one returned.
     */
    private Node findSourceNode(Node node, String name, String value) {
        NodeList list = node.getChildNodes();
        for( int i = 0; i < list.getLength(); i++){
            Node child = list.item(i);
            if( child.getNodeName().equals("source")){
                if( name != null ){
                    Node attribute = child.getAttributes().getNamedItem(name);
                    // 属性値による絞り込みは未実装
                    System.out.println(attribute);
                    if( attribute != null ){
                        System.out.println(attribute.getNodeName());
                    }
                    return child;
                }else{
                    return child;
                }
            }

            if( child.getNodeType() == Node.ELEMENT_NODE ){
                Node result = findSourceNode(child, name, value);
                if( result != null ){
                    return result;
                }
            }
        }
        return null;
    }

    private void generateSource(Node node, ArrayList tableInfoList, PrintWriter writer) throws DbException {
        // Only direct children are handled: forAllTables elements expand once per table, text is
        // written with only ${TIMESTAMP} replaced, and any other element is skipped together with
        // its content.
        NodeList list = node.getChildNodes();
        for( int i = 0; i < list.getLength(); i++ ){
            Node child = list.item(i);
            if( child.getNodeName().equals("forAllTables") ){
                generateForAllTables(child, tableInfoList, writer);
            }else if( child.getNodeType() == Node.TEXT_NODE){
                String text = child.getNodeValue();
                writer.print(replaceKeywords(text, null, null));
            }
        }
    }

    private  void generateForAllTables(Node node, ArrayList tableInfoList, PrintWriter writer) throws DbException{
        for( int i = 0; i < tableInfoList.size(); i++ ){
            TableInfo info = (TableInfo) tableInfoList.get(i);
            // The columns are refreshed before this table's text is written, so getColumnInfoList
            // below sees the current list; a DbException here ends the whole generate call.
            info.updateColumnInfoList();
            NodeList list = node.getChildNodes();
            for( int j = 0; j < list.getLength(); j++ ){
                Node child = list.item(j);
                if( child.getNodeType() == Node.TEXT_NODE ){
                    String text = child.getNodeValue();
                    System.out.println("[" + text + "]");
                    writer.print(replaceKeywords(text, info, null));
                }else if ( child.getNodeName().equals("forAllColumns") ){
                    generateForAllColumns(child, info, info.getColumnInfoList(), writer);
                }
            }
        }
    }

    private void generateForAllColumns(Node node, TableInfo table, ArrayList columnInfoList, PrintWriter writer) throws DbException{
        // Each column repeats all children of forAllColumns, while excludeFirst and excludeLast
        // use only the text of their first child node.
        for( int i = 0; i < columnInfoList.size(); i++ ){
            ColumnInfo info = (ColumnInfo)columnInfoList.get(i);
            NodeList list = node.getChildNodes();
            for( int j = 0; j < list.getLength(); j++ ){
                Node child = list.item(j);
                if( child.getNodeType() == Node.TEXT_NODE ){
                    String text = child.getNodeValue();
                    writer.print(replaceKeywords(text, table, info));
                }else if( child.getNodeName().equals("excludeFirst")){
                    // With three columns, excludeFirst text is written for columns 1 and 2 and
                    // excludeLast text for columns 0 and 1, which suits a separator placed before
                    // or after each item.
                    if( i != 0 ){
                        String text = child.getChildNodes().item(0).getNodeValue();
                        writer.print(replaceKeywords(text, table, info));
                    }
                }else if( child.getNodeName().equals("excludeLast")){
                    if( i != columnInfoList.size()-1 ){
                        String text = child.getChildNodes().item(0).getNodeValue();
                        writer.print(replaceKeywords(text, table, info));
                    }
                }
            }
        }
    }
    
    /**
     * Column keys are replaced before table keys, so inside forAllColumns ${REMARKS} takes the
     * column remarks and the table remarks fill only what is left. ${TYPE} reads the type through
     * table, so a column must always be passed together with its table.
     */
    private String replaceKeywords(String text, TableInfo table, ColumnInfo col){
        if( col != null ){
            text = replaceKeyword(text, "${COLUMN_NAME}", col.columnName.toUpperCase() );
            text = replaceKeyword(text, "${column_name}", col.columnName.toLowerCase() );
            text = replaceKeyword(text, "${REMARKS}", col.remarks );
            text = replaceKeyword(text, "${TYPE}", table.db.getTypeStr(col) );
        }
        
        if( table != null ){
            text = replaceKeyword(text, "${TABLE_NAME}", table.getSqlTableName().toUpperCase() );
            text = replaceKeyword(text, "${table_name}", table.getSqlTableName().toLowerCase() );
            text = replaceKeyword(text, "${REMARKS}", table.getRemarks() );
            // Example: primary keys ID and CODE give PRIMARY KEY(ID, CODE) followed by a line
            // break; with no keys the placeholder becomes an empty string.
            if( table.pkList != null && table.pkList.size() > 0 ){
                String pk = "PRIMARY KEY(";
                for( int i = 0; i < table.pkList.size(); i++){
                    if(i != 0 ){
                        pk += ", ";
                    }
                    pk += table.pkList.get(i); 
                }
                pk += ")\n";
                text = replaceKeyword(text, "${PRIMARY_KEY}", pk);
            }else{
                text = replaceKeyword(text, "${PRIMARY_KEY}", "");
            }
        }
        text = replaceKeyword(text, "${TIMESTAMP}", timestamp );
        
        return text;
    }

    /**
     * Replaces every occurrence by cutting out the first one and recursing on the new text, with a
     * null value treated as empty. Example: a${X}b${X} with 1 becomes a1b${X}, then a1b1.
     */
    private String replaceKeyword(String text, String key, String val){
        if( val == null ){
            val = "";
        }
        int pos = text.indexOf(key);
        if( pos == -1 ){
            return text;
        }
        text = text.substring(0, pos) + val + text.substring(pos + key.length());
        return replaceKeyword(text, key, val);
    }
    
    /**
     * 大文字小文字文字列を変換します。
     * 大文字小文字を _ で区切りながら通常の大文字小文字に直します。
     * @param arg 変換する文字列
     * @param firstUpper 最初を大文字にするか否か
     * @return 変換後の文字列
     */
    public static String getUpperLowerString(String arg, boolean firstUpper){
        String result = "";
        boolean nextUpper = firstUpper;
        // Each underscore is dropped and makes the next letter upper case, and every other letter
        // is lowered. Example: USER_NAME gives UserName with firstUpper true and userName with
        // false.
        for(int i = 0; i < arg.length(); i++){
            if( arg.charAt(i) == '_' ){
                nextUpper = true;
            }else if( nextUpper ){
                result += Character.toUpperCase(arg.charAt(i));
                nextUpper = false;
            }else{
                result += Character.toLowerCase(arg.charAt(i));
            }
        }
        return result;
    }
}
