/*
 * Resolves typed animation parameters for one named scene, addressed by target, animator and
 * parameter names. The constructor chooses a mode once. If a system scene resource exists, every
 * getParameter call is forwarded to AnimSceneEx. Otherwise the app's own scene XML is parsed by
 * AnimSceneUtil into a map keyed by ParameterKey. In map mode each lookup writes the requested
 * names into the shared mCurrentKey, and the helpers read the map through it, then parse the
 * stored text as a literal or resolve it as a resource reference through the app's Resources;
 * failures reach the caller as ParameterInvalidException.
 */
package com.hihonor.hnanimscene;

import android.content.Context;
import android.content.res.Resources.NotFoundException;
import android.view.animation.AnimationUtils;

import com.hihonor.android.content.res.AnimSceneEx;

import java.security.InvalidParameterException;
import java.util.Map;

/**
 * AnimScene is a API class for users to get animation configuration information.
 *
 */
public class AnimScene {
    private static final int DEFAULT_TYPE_INDEX = 3;
    private static final String TAG = "AnimScene";
    private static final String DEFAULT_LEVEL = "0";
    private Context mContext;
    /**
     * Parsed scene entries; stays null in system mode, where getParameter never reads it.
     */
    private Map<ParameterKey, String> mParameters;
    private String mScene;
    /**
     * True when a system scene resource exists; set once by checkXmlResource during construction
     * and never changed afterwards.
     */
    private boolean mIsXmlMode;
    /**
     * Reusable lookup key. Scene and level are fixed in init, so only entries at level "0" of this
     * scene can ever match, while target, animator and parameter are overwritten on each lookup.
     */
    private ParameterKey mCurrentKey;

    /**
     * Constructs a AnimScene based on {@link Context}.
     *
     * @param context application context.
     * @param sceneName SceneName used for getting parameters.
     */
    public AnimScene(Context context, String sceneName) throws ParameterInvalidException {
        mContext = context;
        mScene = sceneName;
        // init picks the mode and loads the map, so a missing or empty app scene fails
        // construction rather than the first lookup.
        init();
    }

    /**
     * Type of the value requested by getParameter.
     *
     */
    public enum TypeValue {
        /**
         * string parameter
         */
        TYPE_STRING(0),

        /**
         * int parameter
         */
        TYPE_INT(1),

        /**
         * float parameter
         */
        TYPE_FLOAT(2),

        /**
         * boolean parameter
         */
        TYPE_BOOLEAN(3),

        /**
         * Animation Interpolator parameter
         */
        TYPE_INTERPOLATOR(4);

        private int enumValue;

        TypeValue(int value) {
            this.enumValue = value;
        }

        /**
         * Numeric code of this type; it equals the code getSystemParameter passes to AnimSceneEx
         * for the same constant.
         */
        public int getValue() {
            return enumValue;
        }
    }

    /**
     * Map-mode lookup: fills mCurrentKey, checks that the entry exists, then chooses literal
     * parsing or resource resolution for the stored string.
     */
    private <T> T getMappedParameter(String tarName, String aniName, String name, TypeValue typeIndex)
            throws ParameterInvalidException {
        setCurrentKey(tarName, aniName, name);
        // An unknown target, animator or parameter name, or one stored under a level other than
        // "0", fails here.
        if (!mParameters.containsKey(mCurrentKey)) {
            throw new ParameterInvalidException("No such parameters.");
        }
        // A value with no ':' is a literal, e.g. "300" read as TYPE_INT gives 300; a value with
        // ':' such as "pkg:integer/duration" is a resource reference. Interpolators always take
        // the resource path, so their value must be a reference.
        boolean isValueNameOrNumber = !mParameters.get(mCurrentKey).contains(":")
                && typeIndex != TypeValue.TYPE_INTERPOLATOR;
        if (isValueNameOrNumber) {
            return parseMappedValue(typeIndex);
        } else {
            return getResourceValue(typeIndex);
        }
    }

    /**
     * System-mode lookup: each TypeValue is passed as its numeric code 0 to 4, and the result is
     * cast unchecked to T, so a caller expecting the wrong type gets a ClassCastException at its
     * own assignment.
     */
    private <T> T getSystemParameter(String tarName, String aniName, String name, TypeValue typeIndex) throws ParameterInvalidException {
        switch (typeIndex) {
            case TYPE_STRING:
                return (T)AnimSceneEx.getParameter(mContext, mScene, tarName, aniName, name, 0);
            case TYPE_INT:
                return (T)AnimSceneEx.getParameter(mContext, mScene, tarName, aniName, name, 1);
            case TYPE_FLOAT:
                return (T)AnimSceneEx.getParameter(mContext, mScene, tarName, aniName, name, 2);
            case TYPE_BOOLEAN:
                return (T)AnimSceneEx.getParameter(mContext, mScene, tarName, aniName, name, 3);
            case TYPE_INTERPOLATOR:
                return (T)AnimSceneEx.getParameter(mContext, mScene, tarName, aniName, name, 4);
            default:
                throw new ParameterInvalidException("Invalid type value");
        }
    }

    /**
     * Used to get the resource from the app.
     *
     * @param typeIndex  type.
     */
    private <T> T getResourceValue(TypeValue typeIndex) throws ParameterInvalidException {
        int resId = getResourceId();
        // getIdentifier yields 0 when no resource matches the name, type and package, so 0 is
        // reported as a format problem.
        if (resId == 0) {
            throw new ParameterInvalidException("get error resId = 0, please check parameter format");
        }
        // Each branch reads the resource with the Resources getter for the requested type and
        // rewraps NotFoundException, so a reference to a resource of the wrong kind also ends as
        // ParameterInvalidException.
        switch (typeIndex) {
            case TYPE_STRING:
                try {
                    return (T)mContext.getResources().getString(resId);
                } catch (NotFoundException nf) {
                    throw new ParameterInvalidException(nf.getMessage());
                }
            case TYPE_INT:
                try {
                    int intData = mContext.getResources().getInteger(resId);
                    return (T) new Integer(intData);
                } catch (NotFoundException nf) {
                    throw new ParameterInvalidException(nf.getMessage());
                }
            case TYPE_FLOAT:
                try {
                    float floatData = mContext.getResources().getFloat(resId);
                    return (T) new Float(floatData);
                } catch (NotFoundException | NumberFormatException e) {
                    throw new ParameterInvalidException(e.getMessage());
                }
            case TYPE_BOOLEAN:
                try {
                    return (T) new Boolean(mContext.getResources().getBoolean(resId));
                } catch (NotFoundException nf) {
                    throw new ParameterInvalidException(nf.getMessage());
                }
            case TYPE_INTERPOLATOR:
                try {
                    return (T) AnimationUtils.loadInterpolator(mContext, resId);
                } catch (NotFoundException nf) {
                    throw new ParameterInvalidException(nf.getMessage());
                }
            default:
                throw new ParameterInvalidException("Invalid type value");
        }
    }

    /**
     * Used to check the parameter of the local xml and return the response parameter value.
     *
     * @param typeIndex  type.
     */
    private <T> T parseMappedValue(TypeValue typeIndex) throws ParameterInvalidException {
        // Literal value stored for the key that getMappedParameter has just set.
        String valueData = mParameters.get(mCurrentKey);
        switch (typeIndex) {
            case TYPE_STRING:
                return (T) valueData;
            case TYPE_INT:
                try {
                    // Only a lowercase 0x prefix selects hex: "0x1F" becomes "1F" and parses to
                    // 31. Other text, including "0X1F", goes to decimal parsing, and a bad number
                    // becomes ParameterInvalidException.
                    if (valueData.startsWith("0x")) {
                        int number = Integer.parseInt(mParameters.get(mCurrentKey).substring(2), 16);
                        return (T) new Integer(number);
                    } else {
                        return (T) new Integer(mParameters.get(mCurrentKey));
                    }
                } catch (NotFoundException nf) {
                    throw new ParameterInvalidException(nf.getMessage());
                } catch (NumberFormatException nf) {
                    throw new ParameterInvalidException("NumberFormatException: " + nf.getMessage());
                } catch (ClassCastException cl) {
                    throw new ParameterInvalidException("ClassCastException: " + cl.getMessage());
                }
            case TYPE_FLOAT:
                try {
                    // Accepts Java float syntax, e.g. "1.5" or "2".
                    return (T) new Float(mParameters.get(mCurrentKey));
                } catch (NumberFormatException nf) {
                    throw new ParameterInvalidException("NumberFormatException: " + nf.getMessage());
                } catch (ClassCastException cl) {
                    throw new ParameterInvalidException("ClassCastException: " + cl.getMessage());
                } catch (NotFoundException nf) {
                    throw new ParameterInvalidException(nf.getMessage());
                }
            case TYPE_BOOLEAN:
                try {
                    // Only exact lowercase "true" or "false" pass; without this check the Boolean
                    // constructor would turn other text, such as "yes", into false.
                    if(mParameters.get(mCurrentKey).equals("true") || mParameters.get(mCurrentKey).equals("false") ){
                        return (T) new Boolean(mParameters.get(mCurrentKey));
                    } else {
                        throw new ParameterInvalidException("parameter is not a boolean value, please check.");
                    }
                } catch (NotFoundException nf) {
                    throw new ParameterInvalidException(nf.getMessage());
                }
            // TYPE_INTERPOLATOR lands here, since literals are never turned into interpolators.
            default:
                throw new ParameterInvalidException("Invalid type value");
        }
    }

    /**
     * Parse parameters and return the corresponding resourceId in the app value directory.
     *
     */
    private int getResourceId() throws ParameterInvalidException {
        // Splits on ':' or '/', so "pkg:integer/duration" gives package, type and name as [pkg,
        // integer, duration]; any other part count, such as "pkg:anim" with two parts, is
        // rejected.
        String[] nameArray = mParameters.get(mCurrentKey).split("[:/]");
        if ((nameArray == null) || (nameArray.length != 3)) {
            throw new ParameterInvalidException("Incorrect parameter name.");
        } else {
            if (mIsXmlMode) {
                return mContext.getResources().getIdentifier(nameArray[2], nameArray[1], nameArray[0]);
            } else {
                // In app mode the package part of the reference is ignored and the lookup uses the
                // app's own package.
                return mContext.getResources().getIdentifier(nameArray[2], nameArray[1], mContext.getPackageName());
            }
        }
    }

    /**
     * Sets system mode when an xml resource named after the scene exists in package androidhnext;
     * an id of 0 means it is absent.
     */
    private void checkXmlResource() {
        int xmlResourceId = 0;
        try {
            xmlResourceId = mContext.getResources().getIdentifier(mScene, "xml", "androidhnext");
        } catch (InvalidParameterException invalidParameter) {
            invalidParameter.getMessage();
        }
        if (xmlResourceId == 0) {
            mIsXmlMode = false;
        } else {
            mIsXmlMode = true;
        }
    }

    private void init() throws ParameterInvalidException {
        // Scene and level are set once here, before any lookup, and setCurrentKey never changes
        // them.
        mCurrentKey = new ParameterKey();
        mCurrentKey.setLevel(DEFAULT_LEVEL);
        mCurrentKey.setScene(mScene);
        try {
            checkXmlResource();
            // In system mode the app XML is not parsed at all.
            if (!mIsXmlMode) {
                mParameters = AnimSceneUtil.getMapFromApp(mContext, mScene);
                // getMapFromApp returns null for a scene with no parameter entries, which is
                // treated as a construction failure.
                if (mParameters == null) {
                    throw new ParameterInvalidException("The parsed xml content is empty!");
                }
            }
        } catch (ParameterInvalidException | NotFoundException exe) {
            throw new ParameterInvalidException(exe.getMessage());
        }
    }

    /**
     * Must run before parseMappedValue or getResourceId, which both read mParameters through
     * mCurrentKey.
     */
    private void setCurrentKey(String target, String animator, String parameter) {
        /**set current key value*/
        mCurrentKey.setTarget(target);
        mCurrentKey.setAnimator(animator);
        mCurrentKey.setParameter(parameter);
    }

    /**
     * Get the value it responds to based on the parameter.
     *
     * @param targetName The name of the parameter whose target corresponds to the scene node.
     * @param animatorName The name of the parameter whose animator corresponds to the scene node.
     * @param parameterName Parameter value of the scene scene node.
     * @param typeIndex If it is from resources file, get the resources whose type is specified
     *                  based on this parameter.
     * @throws ParameterInvalidException Invalid parameter in this AnimScene.
     * @return ParameterKey content value.
     */
    public <T> T getParameter(String targetName, String animatorName, String parameterName, TypeValue typeIndex)
            throws ParameterInvalidException {
        // The mode fixed in the constructor picks the source for every call.
        if (mIsXmlMode) {
            return getSystemParameter(targetName, animatorName, parameterName, typeIndex);
        } else {
            return getMappedParameter(targetName, animatorName, parameterName, typeIndex);
        }
    }

}
