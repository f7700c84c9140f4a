package tordedex.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Microsoft Excelによって書き出されたCSVファイルを読み込みます。
 */
public class ExcelCsvFile {
    /**
     * Set to null once the end of input is reached, so every later readLine call returns null.
     */
    BufferedReader reader = null;
    /** 行の区切りコード 0x0d */
    public static final int LINE_SEPARATOR = 0x0d;
    /** 列区切りコード(タブ 0x09) */
    public static final int COLUMN_SEPARATOR = 0x09;

    /**
     * File オブジェクトを指定して、ファイルを開きます。
     * 
     * @param file CSVファイルに相当するFileオブジェクト
     * @param charset 文字エンコーディング
     * @throws UnsupportedEncodingException 文字コードがJDKに組み込まれていない場合
     * @throws FileNotFoundException ファイルが見つからない場合
     */
    ExcelCsvFile(File file, String charset) throws UnsupportedEncodingException, FileNotFoundException{
        reader = new BufferedReader( new InputStreamReader(new FileInputStream(file), charset));
    }
    
    /**
     * ストリームをクローズします。
     * @throws IOException
     */
    void close() throws IOException{
        // readLine が終端で閉じた後は reader が null になっている。
        if( reader != null ){
            reader.close();
        }
    }
    
    /**
     * １行読み込みます。
     * @return 行データ。終端に達した場合 null が返ります。
     * @throws IOException
     */
    String[] readLine() throws IOException{
        // 終端に達していたら null を返す。
        if ( reader == null ){
            return null;
        }
        // まだ終端に達していないが１文字も読み込めなかったら null を返す。
        if( !reader.ready() ) {
            // Also returns null without reading when the reader reports nothing ready, such as a
            // file that ends right after its last line break.
            return null;
        }
        
        ArrayList result = new ArrayList();
        
        String str;
        int ch =  reader.read();
        nextColumn:
        for(;;){
            // 終端の場合。
            if( ch == -1 ) {
                // リーダーを終了させる（次回は null が返る）。
                reader.close();
                // The columns gathered so far are still returned, so a last line without a line
                // break is kept. If the stream was already at its end, this call returns an empty
                // array.
                reader = null;
                break;
            }
            // 改行の場合は終了。
            if( ch == LINE_SEPARATOR || ch == '\n' ){
                // 改行が
                // (CR/LF)の場合は、次のLFも読み捨てる。
                if( ch == LINE_SEPARATOR ){
                    // mark(1) allows one character of look-ahead. If it is not LF, reset returns
                    // it to the next row, so CR, LF and CR LF each end exactly one row.
                    reader.mark(1);
                    ch = reader.read();
                    if( ch != '\n'){
                        reader.reset();
                    }
                }
                break;
            }
            // 区切りの場合。
            if( ch == COLUMN_SEPARATOR ){
                // A tab with no field before it adds an empty column. For example, tab tab b gives
                // ["", "", "b"].
                result.add("");
                ch = reader.read();
                continue;
            }
            // ダブルクオーテーションの場合は読み飛ばして、ダブルクオーテーションが閉じるまで読み飛ばす。
            if( ch == '"' ){
                // Everything up to the next quote is taken as-is, including tabs and line breaks.
                // A doubled quote stands for one quote: "a""b" gives a"b.
                for( str = "";;){
                    ch = reader.read();
                    // ファイルが正しくない場合は null で返す（Excel CSVではない）。
                    if( ch == -1 ){
                        // The partial row is dropped, and callers read this null as end of file.
                        return null;
                    }
                    // ダブルクオーテーションが閉じたら、リード終了。
                    if( ch == '"' ){
                        ch = reader.read();
                        if( ch == '"' ){
                            str += (char) ch;
                            continue;
                        }
                        result.add(str);
                        if( ch == COLUMN_SEPARATOR ){
                            ch = reader.read();
                            if( ch == LINE_SEPARATOR || ch == '\n' || ch == -1 ){
                                result.add("");
                            }
                        }
                        continue nextColumn;
                    }
                    str += (char) ch;
                }
            }
            // 自由フィールドの文字は、区切りか改行、あるいは終端までリードして終了。
            for( str = "";;){
                // Here ch is never -1, a tab or a line break, so the first character is always
                // kept.
                str += (char) ch;
                ch = reader.read();
                if( ( ch == COLUMN_SEPARATOR ) || ( ch == LINE_SEPARATOR ) || ( ch == '\n' ) || ( ch == -1 ) ){
                    result.add(str);
                    break;
                }
            }
            // 区切りなら次の位置に進む。
            if( ch == COLUMN_SEPARATOR ){
                // Consumes the tab that ends a field. A tab just before the line break or the end
                // adds an empty last column: a, tab, CR gives ["a", ""].
                ch = reader.read();
                if( ch == LINE_SEPARATOR || ch == '\n' || ch == -1 ){
                    result.add("");
                }
            }
        }
        
        // リザルトの内容を配列に直す。
        String[] res = new String[result.size()];
        for( int i = 0; i < result.size(); i++){
            res[i] = (String)result.get(i);
        }
        return res;

    }
    
    /**
     * CSVファイルを読み込み、各行の内容を出力します。
     * @param file CSVファイルに相当するFileオブジェクト
     * @param encoding 文字エンコーディング
     * @return 読み込んだ行数
     * @throws Exception
     */
    public static int insert(File file, String encoding) throws Exception{
		// Prints each row as bracketed columns and returns the number of rows read.
		int rowCount = 0;
		ExcelCsvFile csv = new ExcelCsvFile(file, encoding);
		try{
		    for(;;){
		        String[] line = csv.readLine();
		        if( line == null ) {
		            break;
		        }
		        for( int i = 0; i < line.length; i++){
		            System.out.print("[" + line[i] + "]");
		        }
		        System.out.println();
		        ++rowCount;
		    }
		}finally{
		    csv.close();
		}
		return rowCount;
    }

    public static void main(String args[]) throws Exception{
		File file = new File("data/test.txt");
		ExcelCsvFile csv = new ExcelCsvFile(file, "UTF-8");
		for(;;){
		    String[] line = csv.readLine();
		    if( line == null ){
		        break;
		    }
		    for( int i = 0; i < line.length; i++){
		        System.out.print("[" + line[i] + "]");
		    }
		    System.out.println();
		}
    }
}
