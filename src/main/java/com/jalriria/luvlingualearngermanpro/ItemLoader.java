package com.jalriria.luvlingualearngermanpro;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the rows of one set out of a res/xml file given by its id. Attribute 0 of each row holds
 * the set name.
 */
public class ItemLoader {

    // Every picture-quiz set is in the one file pquiz.xml.
    public static int setCode(int setNo) {
        return R.xml.pquiz;
    }

    // Loads every attribute of each searchTag element whose attribute 0 is setName, keyed by
    // attribute name, so the column at attrPos is there whichever language list gave that position.
    public static ArrayList<HashMap<String, String>> loadItems(Context context, int xmlId, String searchTag, String setName, int attrPos) {
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        XmlResourceParser xmlParser = context.getResources().getXml(xmlId);
        try {
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(searchTag)
                        && setName.equals(xmlParser.getAttributeValue(0))) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
                        item.put(xmlParser.getAttributeName(i), xmlParser.getAttributeValue(i));
                    }
                    items.add(item);
                }
                eventType = xmlParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            xmlParser.close();
        }
        return items;
    }
}
