/*
 * Reads compiled XML resources by name into lists of maps, one map per matching element. Each map
 * holds the values at chosen attribute positions, keyed by whatever attribute name sits at that
 * position. getGameSetName turns a start position and a file number into a resource name of the
 * form gamesN_M. loadWordSets walks a list of resource names in order, taking ten elements per
 * set, with set tags and set counts consumed in one running order across the files. The other
 * loaders each open one resource, keep every start tag named "item" or a given tag, and close the
 * parser in a finally block. If parsing fails part way, they return whatever was collected.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every method is static and opens its own parser, so calls share no state and a resource can be
 * reread by calling again.
 */
public class XmlItemLoader {

    public static String getGameSetName(int startPos, int filePos) {
        String gameSetName = "";
        // startPos falls into bands of 20: below 20 gives games1, below 40 games2, below 60
        // games3, below 80 games4, and 80 or more games5, with no upper limit; negative values
        // land in the first band. filePos 1 picks the suffix _1 and any other value _2, so
        // startPos 45 with filePos 2 gives "games3_2".
        if (startPos < 20) {
            if (filePos == 1) {
                gameSetName = "games1_1";
            } else {
                gameSetName = "games1_2";
            }
        } else if (startPos < 40) {
            if (filePos == 1) {
                gameSetName = "games2_1";
            } else {
                gameSetName = "games2_2";
            }
        } else if (startPos < 60) {
            if (filePos == 1) {
                gameSetName = "games3_1";
            } else {
                gameSetName = "games3_2";
            }
        } else if (startPos < 80) {
            if (filePos == 1) {
                gameSetName = "games4_1";
            } else {
                gameSetName = "games4_2";
            }
        } else {
            if (filePos == 1) {
                gameSetName = "games5_1";
            } else {
                gameSetName = "games5_2";
            }
        }

        return gameSetName;
    }

    /**
     * setIndex is never reset between files, so the set tags are consumed in one running sequence:
     * file x reads setLengths[x] sets, each named by the next entry of setTags. The names in
     * gameSetNames, the integer array set_lengths2 and setTags must therefore follow the same
     * order. If set_lengths2 began 3, 2, the first file would read greetings1 to greetings3 and
     * the second greetings4 and greetings5, ten elements each.
     */
    public static ArrayList<HashMap<String, String>> loadWordSets(Context context, int wordPos, String[] gameSetNames) {
        XmlResourceParser xmlParser;
        int eventType;
        ArrayList<HashMap<String, String>> gameItems = new ArrayList<HashMap<String, String>>();
        int x = 0;

        String[] setTags = {"greetings1", "greetings2", "greetings3", "greetings4", "greetings5", "greetings6", "greetings7", "greetings8", "interests1", "interests2", "interests3", "interests4", "interests5", "interests6", "interests7", "interests8", "interests9", "numbers1", "numbers2", "numbers3", "numbers4", "accommodation1", "accommodation2", "essentials1", "essentials2", "essentials3", "indoors1", "indoors2", "travel1", "travel2", "travel3", "clothing1", "clothing2", "clothing3", "clothing4", "clothing5", "colors1", "colors2", "shopping1", "shopping2", "shopping3", "shopping4", "adjectives1", "adjectives2", "adjectives3", "adjectives4", "adjectives5", "adjectives6", "adjectives7", "adjectives8", "adjectives9", "animals1", "animals2", "animals3", "animals4", "animals5", "body1", "body2", "body3", "body4", "feelings1", "feelings2", "countries1", "countries2", "countries3", "countries4", "countries5", "countries6", "countries7", "countries8", "countries9", "countries10", "countries11", "eatingout1", "eatingout2", "eatingout3", "eatingout4", "food1", "food2", "food3", "food4", "food5", "food6", "food7", "food8", "food9", "keywords1", "keywords2", "language1", "language2", "language3", "school1", "school2", "school3", "school4", "school5", "emergencies1", "emergencies2", "health1", "health2", "health3", "directions1", "directions2", "places1", "places2", "places3", "places4", "places5", "transport1", "transport2", "transport3", "transport4", "family1", "family2", "family3", "family4", "family5", "outdoors1", "outdoors2", "outdoors3", "planets", "weather1", "weather2", "dates1", "dates2", "dates3", "dates4", "dates5", "days1", "days2", "time1", "time2", "verbs1", "verbs2", "verbs3", "verbs4", "verbs5", "verbs6", "verbs7", "verbs8", "verbs9", "verbs10", "verbs11", "verbs12", "verbs13", "jobs1", "jobs2", "jobs3", "work1", "work2", "religion1", "religion2", "starsigns1", "starsigns2", "starsigns3", "world1", "world2", "world3", "world4", "more1", "more2", "more3", "more4", "more5", "more6", "more7", "more8", "more9", "more10", "more11", "more12", "more13", "more14", "more15"};
        // Indexed by position in gameSetNames, so it needs at least as many entries as names
        // passed in.
        int[] setLengths = context.getResources().getIntArray(R.array.set_lengths2);
        int setIndex = 0;

        for (x = 0; x < gameSetNames.length; x++) {
            String gameSetFile = gameSetNames[x];
            // getIdentifier looks the name up as an xml resource of this package. A name with no
            // such resource gives 0, getXml then throws Resources.NotFoundException, and the catch
            // below does not handle that.
            xmlParser = context.getResources().getXml(context.getResources().getIdentifier(gameSetFile, "xml", context.getPackageName()));
            try {
                eventType = xmlParser.getEventType();
                // An empty document reads no sets and leaves setIndex where it was.
                if (eventType != XmlPullParser.END_DOCUMENT) {
                    // A setLengths[x] of 0 reads nothing from this file and leaves setIndex
                    // unchanged.
                    for (int i = 0; i < setLengths[x]; i++) {
                        // read 10 matching start tags per set
                        for (int j = 0; j < 10; j++) {
                            // Each set takes exactly 10 start tags named setTags[setIndex]. Any other
                            // event undoes the j step so it is not counted, and elements with
                            // other names between them are passed over.
                            if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(setTags[setIndex])) {
                                HashMap<String, String> gameItem = new HashMap<String, String>();
                                // Each map holds the values at attribute positions 0, 1, 2 and
                                // wordPos, so a wordPos of 0 to 2 adds no new key and the map has
                                // three entries. Every matching element needs more attributes than
                                // the highest of these positions.
                                gameItem.put(xmlParser.getAttributeName(0), xmlParser.getAttributeValue(0));
                                gameItem.put(xmlParser.getAttributeName(1), xmlParser.getAttributeValue(1));
                                gameItem.put(xmlParser.getAttributeName(2), xmlParser.getAttributeValue(2));
                                gameItem.put(xmlParser.getAttributeName(wordPos), xmlParser.getAttributeValue(wordPos));
                                gameItems.add(gameItem);
                            } else {
                                j--;
                            }
                            // This still advances after the tenth match, so the next set begins
                            // its search at the event that follows that element.
                            eventType = xmlParser.next();
                        }
                        // The next set looks for the next tag in setTags, even when it continues
                        // in the same file.
                        setIndex++;
                    }
                }
            } catch (IOException | XmlPullParserException e) {
            } finally {
                // A parse or read error ends only the current file. Items already added stay, the
                // parser is closed here, and the next file starts with the setIndex reached so
                // far.
                xmlParser.close();
            }
        }

        // Items from all files are joined in file order, ten per set read.
        return gameItems;
    }

    // Returns every "item" with attributes 0, 1, 2 and the one at attrPos
    public static ArrayList<HashMap<String, String>> loadItemsOneTag(Context context, String resourceName, int attrPos) {
        XmlResourceParser xmlParser;
        int eventType;
        ArrayList<HashMap<String, String>> gameItems = new ArrayList<HashMap<String, String>>();

        // An unknown resourceName gives identifier 0, and getXml then throws
        // Resources.NotFoundException, which is not caught.
        xmlParser = context.getResources().getXml(context.getResources().getIdentifier(resourceName, "xml", context.getPackageName()));
        try {
            // Each event is visited once in document order, so the list follows the order of the
            // items in the file; end tags, text and elements with other names are skipped.
            eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals("item")) {
                    HashMap<String, String> gameItem = new HashMap<String, String>();
                        // Same body as loadItemsFourAttrs; a map has four entries, or three when
                        // attrPos is 0, 1 or 2, because that key is already present.
                        gameItem.put(xmlParser.getAttributeName(0), xmlParser.getAttributeValue(0));
                        gameItem.put(xmlParser.getAttributeName(1), xmlParser.getAttributeValue(1));
                        gameItem.put(xmlParser.getAttributeName(2), xmlParser.getAttributeValue(2));
                        gameItem.put(xmlParser.getAttributeName(attrPos), xmlParser.getAttributeValue(attrPos));
                        gameItems.add(gameItem);
                    }
                eventType = xmlParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            // Reached both on success and after a caught error; in the error case the items read
            // before it are still returned.
            xmlParser.close();
        }

        return gameItems;
    }

    // Returns every searchTag element with attributes 0 and 1
    public static ArrayList<HashMap<String, String>> loadItemsByTagTwoAttrs(Context context, String resourceName, String searchTag) {
        XmlResourceParser xmlParser;
        int eventType;
        ArrayList<HashMap<String, String>> gameItems = new ArrayList<HashMap<String, String>>();

        xmlParser = context.getResources().getXml(context.getResources().getIdentifier(resourceName, "xml", context.getPackageName()));
        try {
            eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The tag name is a parameter here, and the match is exact and case-sensitive.
                if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(searchTag)) {
                    HashMap<String, String> gameItem = new HashMap<String, String>();
                    // Each map has two entries, keyed by the names of the element's first two
                    // attributes.
                    gameItem.put(xmlParser.getAttributeName(0), xmlParser.getAttributeValue(0));
                    gameItem.put(xmlParser.getAttributeName(1), xmlParser.getAttributeValue(1));
                    gameItems.add(gameItem);
                }
                eventType = xmlParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            // A failed parse returns the maps collected so far, possibly none, instead of
            // throwing.
            xmlParser.close();
        }

        return gameItems;
    }

    // Returns every searchTag element with attributes 0, 1, 2 and the one at attrPos
    public static ArrayList<HashMap<String, String>> loadItemsByTagThreeAttrs(Context context, String resourceName, String searchTag, int attrPos) {
        XmlResourceParser xmlParser;
        int eventType;
        ArrayList<HashMap<String, String>> gameItems = new ArrayList<HashMap<String, String>>();

        xmlParser = context.getResources().getXml(context.getResources().getIdentifier(resourceName, "xml", context.getPackageName()));
        try {
            // Reads the same positions as loadItemsByTagFourAttrs, so the two return equal lists
            // for equal arguments.
            eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(searchTag)) {
                    HashMap<String, String> gameItem = new HashMap<String, String>();
                    gameItem.put(xmlParser.getAttributeName(0), xmlParser.getAttributeValue(0));
                    gameItem.put(xmlParser.getAttributeName(1), xmlParser.getAttributeValue(1));
                    gameItem.put(xmlParser.getAttributeName(2), xmlParser.getAttributeValue(2));
                    // Each map takes positions 0, 1, 2 and attrPos, so it holds up to four
                    // entries.
                    gameItem.put(xmlParser.getAttributeName(attrPos), xmlParser.getAttributeValue(attrPos));
                    gameItems.add(gameItem);
                }
                eventType = xmlParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            // As in the other loaders, closing here runs whether the walk ended normally or
            // through the catch.
            xmlParser.close();
        }

        return gameItems;
    }

    // -------------------------------------------------------------------------
    // Additional loaders
    // -------------------------------------------------------------------------

    // Loads only the attribute at matchPos for every item
    public static ArrayList<HashMap<String, String>> loadItemsSingleAttr(Context context, String resourceName, int matchPos) {
        XmlResourceParser xmlParser;
        int eventType;
        ArrayList<HashMap<String, String>> gameItems = new ArrayList<HashMap<String, String>>();

        xmlParser = context.getResources().getXml(context.getResources().getIdentifier(resourceName, "xml", context.getPackageName()));
        try {
            eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals("item")) {
                    HashMap<String, String> gameItem = new HashMap<String, String>();
                    // Each map has exactly one entry, keyed by the name of the attribute at
                    // matchPos. An item that lists its attributes in a different order therefore
                    // gives a map with a different key.
                    gameItem.put(xmlParser.getAttributeName(matchPos), xmlParser.getAttributeValue(matchPos));
                    gameItems.add(gameItem);
                }
                eventType = xmlParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            xmlParser.close();
        }

        return gameItems;
    }

    // Loads attributes 0, 1, 2 and the one at matchPos for every item
    public static ArrayList<HashMap<String, String>> loadItemsFourAttrs(Context context, String resourceName, int matchPos) {
        XmlResourceParser xmlParser;
        int eventType;
        ArrayList<HashMap<String, String>> gameItems = new ArrayList<HashMap<String, String>>();

        xmlParser = context.getResources().getXml(context.getResources().getIdentifier(resourceName, "xml", context.getPackageName()));
        try {
            eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals("item")) {
                    HashMap<String, String> gameItem = new HashMap<String, String>();
                    // Same positions and tag as loadItemsOneTag, with matchPos in place of
                    // attrPos.
                    gameItem.put(xmlParser.getAttributeName(0), xmlParser.getAttributeValue(0));
                    gameItem.put(xmlParser.getAttributeName(1), xmlParser.getAttributeValue(1));
                    gameItem.put(xmlParser.getAttributeName(2), xmlParser.getAttributeValue(2));
                    gameItem.put(xmlParser.getAttributeName(matchPos), xmlParser.getAttributeValue(matchPos));
                    gameItems.add(gameItem);
                }
                eventType = xmlParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            xmlParser.close();
        }

        return gameItems;
    }

    // Loads attributes 0, 1, 2 and the one at matchPos for every element matching searchTag
    public static ArrayList<HashMap<String, String>> loadItemsByTagFourAttrs(Context context, String resourceName, String searchTag, int matchPos) {
        XmlResourceParser xmlParser;
        int eventType;
        ArrayList<HashMap<String, String>> gameItems = new ArrayList<HashMap<String, String>>();

        xmlParser = context.getResources().getXml(context.getResources().getIdentifier(resourceName, "xml", context.getPackageName()));
        try {
            eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(searchTag)) {
                    HashMap<String, String> gameItem = new HashMap<String, String>();
                    // Keys come from whatever names sit at positions 0, 1, 2 and matchPos in each
                    // element, so elements whose attributes are ordered differently give maps with
                    // different keys.
                    gameItem.put(xmlParser.getAttributeName(0), xmlParser.getAttributeValue(0));
                    gameItem.put(xmlParser.getAttributeName(1), xmlParser.getAttributeValue(1));
                    gameItem.put(xmlParser.getAttributeName(2), xmlParser.getAttributeValue(2));
                    gameItem.put(xmlParser.getAttributeName(matchPos), xmlParser.getAttributeValue(matchPos));
                    gameItems.add(gameItem);
                }
                eventType = xmlParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            xmlParser.close();
        }

        return gameItems;
    }

    // Loads attribute 0 and the one at matchPos for every item
    public static ArrayList<HashMap<String, String>> loadItemsAttrPair(Context context, String resourceName, int matchPos) {
        XmlResourceParser xmlParser;
        int eventType;
        ArrayList<HashMap<String, String>> gameItems = new ArrayList<HashMap<String, String>>();

        xmlParser = context.getResources().getXml(context.getResources().getIdentifier(resourceName, "xml", context.getPackageName()));
        try {
            eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals("item")) {
                    HashMap<String, String> gameItem = new HashMap<String, String>();
                    // Two entries, or one when matchPos is 0, since both puts then use the same
                    // key.
                    gameItem.put(xmlParser.getAttributeName(0), xmlParser.getAttributeValue(0));
                    gameItem.put(xmlParser.getAttributeName(matchPos), xmlParser.getAttributeValue(matchPos));
                    gameItems.add(gameItem);
                }
                eventType = xmlParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            xmlParser.close();
        }

        return gameItems;
    }

    // Loads attributes 0 to 4 and the one at matchPos for every element matching searchTag
    public static ArrayList<HashMap<String, String>> loadItemsByTagFiveAttrs(Context context, String resourceName, String searchTag, int matchPos) {
        XmlResourceParser xmlParser;
        int eventType;
        ArrayList<HashMap<String, String>> gameItems = new ArrayList<HashMap<String, String>>();

        xmlParser = context.getResources().getXml(context.getResources().getIdentifier(resourceName, "xml", context.getPackageName()));
        try {
            eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(searchTag)) {
                    HashMap<String, String> gameItem = new HashMap<String, String>();
                    // Every matching element needs at least five attributes, and more when
                    // matchPos is 5 or above; the map then has six entries, or five when matchPos
                    // is 0 to 4.
                    gameItem.put(xmlParser.getAttributeName(0), xmlParser.getAttributeValue(0));
                    gameItem.put(xmlParser.getAttributeName(1), xmlParser.getAttributeValue(1));
                    gameItem.put(xmlParser.getAttributeName(2), xmlParser.getAttributeValue(2));
                    gameItem.put(xmlParser.getAttributeName(3), xmlParser.getAttributeValue(3));
                    gameItem.put(xmlParser.getAttributeName(4), xmlParser.getAttributeValue(4));
                    gameItem.put(xmlParser.getAttributeName(matchPos), xmlParser.getAttributeValue(matchPos));
                    gameItems.add(gameItem);
                }
                eventType = xmlParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            xmlParser.close();
        }

        return gameItems;
    }

    // Loads attributes 0, 1 and the one at matchPos for every item
    public static ArrayList<HashMap<String, String>> loadItemsThreeAttrs(Context context, String resourceName, int matchPos) {
        XmlResourceParser xmlParser;
        int eventType;
        ArrayList<HashMap<String, String>> gameItems = new ArrayList<HashMap<String, String>>();

        xmlParser = context.getResources().getXml(context.getResources().getIdentifier(resourceName, "xml", context.getPackageName()));
        try {
            eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals("item")) {
                    HashMap<String, String> gameItem = new HashMap<String, String>();
                    // Three entries when matchPos is 2 or more, two when it is 0 or 1 because that
                    // key is already present.
                    gameItem.put(xmlParser.getAttributeName(0), xmlParser.getAttributeValue(0));
                    gameItem.put(xmlParser.getAttributeName(1), xmlParser.getAttributeValue(1));
                    gameItem.put(xmlParser.getAttributeName(matchPos), xmlParser.getAttributeValue(matchPos));
                    gameItems.add(gameItem);
                }
                eventType = xmlParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            xmlParser.close();
        }

        return gameItems;
    }

    // -------------------------------------------------------------------------
    // isEmulator / isInstalledFromPlayStore
    // -------------------------------------------------------------------------

    public static boolean isEmulator() {
        // Same test as EnvironmentChecks.isEmulator, written with the imported Build class.
        return Build.MODEL.equals("virtual")
                || Build.MODEL.equals("virtual machine")
                || Build.MODEL.equals("generic")
                || Build.MODEL.equals("sdk")
                || Build.DEVICE.equals("virtual")
                || Build.DEVICE.equals("virtual machine")
                || Build.DEVICE.equals("generic")
                || Build.DEVICE.equals("sdk");
    }

    public static boolean isInstalledFromPlayStore(Context context) {
        String installerPackageName = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());
        // Same as EnvironmentChecks.isInstalledFromPlayStore: a null installer gives false, and
        // otherwise the "com.android.vending" prefix decides.
        return installerPackageName != null && installerPackageName.startsWith("com.android.vending");
    }

}
