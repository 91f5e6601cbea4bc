/*
 * Reads an Android string-resource XML file from the app's assets on a background thread and
 * parses each string element into a name and content pair. createStringListTextFile opens the
 * asset through the shared AppContext's AssetManager and passes the stream to readXML, which
 * closes it. A separate helper appends text to a file.
 */
package com.welbelix.mall.utils;

import android.content.res.AssetManager;
import android.util.Xml;

import com.welbelix.baselib.utils.AppContext;
import com.welbelix.baselib.utils.LogTools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class StringXmlUtils  {
	
	
	public static void createStringListTextFile(final String stringxml) {
		// A new thread is started on every call; if the asset cannot be opened, nothing is parsed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream inputStream = assetsFileToInputStream(stringxml);
				if(inputStream != null) {
					readXML(inputStream);
				}
			}
		}).start();
	}
	
	private static InputStream assetsFileToInputStream(final String stringxml) {
		AssetManager assetManager = AppContext.getInstance().getContext().getAssets();

		try {
			return assetManager.open(stringxml);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static void addTxtToFileWrite(File file,String msg){  
        FileWriter filerWriter = null;
        try {  
            // Passing true opens the file in append mode, so earlier content is kept.
            filerWriter = new FileWriter(file,true);
            // Each message is preceded by CRLF; appending "a" and then "b" gives CRLF a CRLF b.
            filerWriter.write("\r\n"); 
            filerWriter.write(msg);
        } catch (IOException e) {
            e.printStackTrace();  
        }finally{
            if(filerWriter!=null)
                try {  
                    filerWriter.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }
        }  
    }
	
	 /**
     * 从输入流中读取 string 资源的 XML 数据
     * @param inputStream XML 输入流
     * @return 解析出的字符串列表，出错时为 null
     */
    public static List<StringText> readXML(InputStream inputStream){
    	
    	//实例化一个可以解析XML文件的解析器
    	XmlPullParser parser = Xml.newPullParser();
    	List<StringText> list = null;
    	// Holds the element being built; it is non-null only between a string start tag and its
    	// end tag, so whitespace text between elements is ignored.
    	StringText stringText = null;
    	try {
    		parser.setInput(inputStream, "UTF-8");
    		int eventType = parser.getEventType();//获取解析到的类型
    		while(eventType != XmlPullParser.END_DOCUMENT){
    			switch(eventType){
    			case XmlPullParser.START_DOCUMENT://开始解析XML文档
    				list = new ArrayList<StringText>();//创建一个List，用来保存解析出来的字符串
    				break;
    			case XmlPullParser.START_TAG://开始解析某个结点
    				//获取标签名
    				if("string".equalsIgnoreCase(parser.getName())){
    					stringText = new StringText();
    					// The name is null when the attribute is absent.
    					stringText.name = parser.getAttributeValue(null, "name");
    				}
    				break;
    			case XmlPullParser.TEXT://解析到结点的文本内容
				if(stringText != null)
    					stringText.content = parser.getText();//取出内容
    				break;
    			case XmlPullParser.END_TAG://解析完一个结点
    				//获取标签名
    				if("string".equalsIgnoreCase(parser.getName()) && stringText != null){
    					//将解析到的字符串添加到list中
    					list.add(stringText);
    					stringText = null;
    				}
    				break;
    			}
    			//到下一个节点
    			eventType = parser.next();
    		}
    		
    		return list;
    		
			} catch (Exception e) {
				// On any parse error the method falls through to return null, and the finally
				// block still closes the stream.
				LogTools.debug(e.toString());
				e.printStackTrace();
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

    		return null;
    }
	        
    
   /**
    * Either field may stay null if the attribute or text is missing.
    */
   public static class StringText {
	   public String name;
	   public String content;
   }

}
