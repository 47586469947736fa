/*
 * Turns a scene XML resource from the app into a map from a five-part ParameterKey to the raw val
 * string. getMapFromApp finds the resource by scene name in the app package and hands its parser
 * to parseSceneMap. parseSceneMap walks start tags in document order, updating one reusable key so
 * each tag inherits the names set by earlier tags. It enforces the nesting scene, level, target,
 * animator, parameter through the previous tag's name and throws ParameterInvalidException on any
 * break; XML and IO errors surface as NotFoundException.
 */
package com.hihonor.hnanimscene;

import android.content.Context;
import android.content.res.Resources.NotFoundException;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse the xml file into a HashMap object.
 *
 */
public class AnimSceneUtil {
    /**
     * Resource type used to locate the scene file, not an element name.
     */
    private static final String XML_TAG = "xml";

    private static final String SCENE_TAG = "scene";

    private static final String LEVEL_TAG = "level";

    private static final String TARGET_TAG = "target";

    private static final String ANIMATOR_TAG = "animator";

    private static final String PARAMETER_TAG = "parameter";

    private static final String TAG = "AnimSceneUtil";

    private AnimSceneUtil() {
        // do nothing
    }

    /**
     * Parse the xml content into HashMap object.
     *
     * @param context    context
     * @param sceneName  current scene name
     * @param xmlResId   current XmlResourceId
     */
    private static Map<ParameterKey, String> loadSceneMap(Context context, String sceneName, int xmlResId) throws
            ParameterInvalidException, XmlPullParserException, IOException {
        // The parser is positioned at the document start, so parseSceneMap reads the whole file.
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        return parseSceneMap(parser, sceneName);
    }

    /**
     *parse xml file into HashMap object.
     *
     * @param parser XmlResourceParser object to parse the xml file
     * @param sceneName current scene name
     */
    private static Map<ParameterKey, String> parseSceneMap(XmlPullParser parser, String sceneName) throws
            IOException, XmlPullParserException, ParameterInvalidException {
        // Depth at the start; the loop ends at the end tag that closes this depth or at end of
        // document, which for a fresh parser means the whole file.
        int outerDepth = parser.getDepth();
        Map<ParameterKey, String> map = new HashMap<>();
        int type;
        // name of the previous start tag, each tag may only follow its parent tag or a parameter tag
        String previousTag = SCENE_TAG;
        String tagStr;
        String nameStr;
        String valStr;
        // One key is mutated as tags are read: a later target tag replaces only the target and
        // keeps the level, so sibling tags share their enclosing names.
        ParameterKey key = new ParameterKey();
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)
                && type != XmlPullParser.END_DOCUMENT) {
            // Text, end tags and other events are skipped; nesting is checked only through the
            // order of start tags, never through end tags.
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            tagStr = parser.getName();
            switch (tagStr) {
                // sceneName specific to the text
                case SCENE_TAG:
                    // The scene element's attributes are ignored; the key takes the requested
                    // scene name so it matches the key AnimScene builds.
                    key.setScene(sceneName);
                    break;
                case LEVEL_TAG:
                    // A level may follow the scene or close a previous group of parameters; its
                    // name attribute becomes the level part of the key.
                    if (previousTag.equals(SCENE_TAG) || previousTag.equals(PARAMETER_TAG)) {
                        nameStr = getNameAttribute(parser);
                        if (nameStr != null) {
                            key.setLevel(nameStr);
                        } else {
                            throw new ParameterInvalidException("parser error, lack of level name attr");
                        }
                    } else {
                        throw new ParameterInvalidException("parser error, invalid structure");
                    }
                    break;
                case TARGET_TAG:
                    if (!previousTag.equals(LEVEL_TAG) && !previousTag.equals(PARAMETER_TAG)) {
                        throw new ParameterInvalidException("parser error, invalid structure");
                    } else {
                        nameStr = getNameAttribute(parser);
                        if (nameStr != null) {
                            key.setTarget(nameStr);
                        } else {
                            throw new ParameterInvalidException("parser error, lack of target name attr");
                        }
                    }
                    break;
                case ANIMATOR_TAG:
                    if (!previousTag.equals(TARGET_TAG) && !previousTag.equals(PARAMETER_TAG)) {
                        throw new ParameterInvalidException("parser error, invalid structure");
                    } else {
                        nameStr = getNameAttribute(parser);
                        if (nameStr != null) {
                            key.setAnimator(nameStr);
                        } else {
                            throw new ParameterInvalidException("parser error, lack of animator name attr");
                        }
                    }
                    break;
                case PARAMETER_TAG:
                    // Parameters follow an animator or another parameter, so several parameters
                    // share one animator.
                    if (!previousTag.equals(ANIMATOR_TAG) && !previousTag.equals(PARAMETER_TAG)) {
                        throw new ParameterInvalidException("parser error, invalid structure");
                    }
                    nameStr = getNameAttribute(parser);
                    valStr = getValueAttribute(parser);
                    if ((nameStr != null) && (valStr != null)) {
                        key.setParameter(nameStr);
                        // store a copy, since key is reused for the following tags
                        ParameterKey parameterKey = new ParameterKey(key.getScene(), key.getLevel(), key.getTarget(),
                            key.getAnimator(), key.getParameter());
                        // For example, level "0", target "card", animator "move" and parameter
                        // name "duration" with val "300" store (scene, "0", "card", "move",
                        // "duration") mapped to "300". A repeated key overwrites the earlier
                        // value.
                        map.put(parameterKey, valStr);
                    } else {
                        throw new ParameterInvalidException("parser error, lack of parameter name or value attr");
                    }
                    break;
                default:
                    // Any other element name fails the whole parse.
                    throw new ParameterInvalidException("parser error, invalid tag");
            }
            // Recorded only after the tag passes its check, so the next tag is validated against
            // this one.
            previousTag = tagStr;
        }
        // The last start tag must be a parameter, so a trailing level, target or animator without
        // parameters is rejected.
        if (!previousTag.equals(PARAMETER_TAG)) {
            throw new ParameterInvalidException("parser error, invalid structure");
        }
        // An empty map becomes null, which AnimScene.init turns into an error.
        return map.isEmpty() ? null : map;
    }

    /**
     * parse the attribute of xml file name.
     *
     * @param parser XmlResourceParser object for parsing xml data.
     */
    private static String getNameAttribute(XmlPullParser parser) {
        // Null is logged and returned; callers turn it into ParameterInvalidException naming the
        // missing attribute.
        String name = parser.getAttributeValue(null, "name");
        if (name == null) {
            Log.e(TAG, "parser incorrectly, the name attr doesn't exist in this tag " + parser.getName());
        }
        return name;
    }

    /**
     * parse the attribute of xml file value.
     *
     * @param parser XmlResourceParser object for parsing xml data.
     */
    private static String getValueAttribute(XmlPullParser parser) {
        // The value is read from the attribute "val"; null is logged and handled by the caller, as
        // with the name.
        String val = parser.getAttributeValue(null, "val");
        if (val == null) {
            Log.e(TAG, "parser incorrectly, the val attr doesn't exist in this tag " + parser.getName());
        }
        return val;
    }

    /**
     * create HashMap object from all the xml scene file in APP.
     *
     * @param context    context
     * @param sceneName  current scene name
     */
    public static Map<ParameterKey, String> getMapFromApp(Context context, String sceneName)
            throws ParameterInvalidException, NotFoundException {
        try {
            // A missing resource gives id 0, which getXml rejects with a NotFoundException that
            // propagates unchanged.
            int xmlResId = context.getResources().getIdentifier(sceneName, XML_TAG, context.getPackageName());
            return loadSceneMap(context, sceneName, xmlResId);
        } catch (XmlPullParserException | IOException exe) {
            // Parser and IO failures are reported as NotFoundException with a message naming the
            // scene instead of the parser's message.
            throw new NotFoundException("Can't load animation scene " + sceneName);
        }
    }
}
