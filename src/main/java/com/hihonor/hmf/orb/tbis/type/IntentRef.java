/*
 * Wraps an Android Intent, created empty or supplied, and exposes its action, package, flags and
 * extras through plain getters and setters. Extras are stored by choosing a putExtra overload from
 * the value's runtime type. Unboxing returns the same Intent instance that the setters changed.
 */
package com.hihonor.hmf.orb.tbis.type;

import android.content.Intent;
import android.os.Parcelable;

import com.hihonor.hmf.orb.tbis.TBNativeType;

import java.io.Serializable;
import java.util.Map;

/**
 * 用{@code IntentRef}来间接代表{@link android.content.Intent}
 */
public class IntentRef implements TBNativeType.Unboxable<Intent> {

    private final Intent intent;

    public IntentRef(){
        intent = new Intent();
    }

    public IntentRef(Intent intent){
        this.intent = intent;
    }

    public String getAction(){
        return intent.getAction();
    }

    /**
     * 当需要获取数据时，Extra内容必须为
     * 字符串（{@link String}）、字节数组({@code byte[]})、
     * {@link java.io.Serializable}、 {@link Parcelable}、
     *  与Bundle结合使用的任何类型，其他类型则不支持
     * @param name Extra的索引
     * @return Extra的值
     */
    public Object getExtra(String name){
        // Returns null when the intent has no extras bundle at all, as well as when the name is
        // absent.
        return intent.getExtras() == null?null :intent.getExtras().get(name);
    }

    public int getFlags(){
        return intent.getFlags();
    }

    public Intent getIntent() {
        return intent;
    }

    public String getPackage(){
        return intent.getPackage();
    }

    public void setAction(String action){
        intent.setAction(action);
    }

    /**
     * 当需要设置或添加数据时，Extra内容必须为
     * 字符串（{@link String}）、字节数组({@code byte[]})、
     * {@link java.io.Serializable}、 {@link Parcelable}、
     *  与{@link android.os.Bundle}结合使用的任何类型，其他类型则不支持
     * @param name 设置Extra的索引
     * @param data 需要设置的Extra的值
     */
    public void setExtra(String name, Object data){
        // Null data is ignored, leaving any earlier extra under that name unchanged.
        if(data == null){
            return;
        }

        // Branch order decides the overload. A String is caught before the CharSequence check, and
        // byte[] before Serializable, since arrays are Serializable too.
        if(data instanceof String){
            intent.putExtra(name, (String) data);
        }else if(data instanceof Integer){
            intent.putExtra(name, (Integer)data);
        }else if(data instanceof Short){
            intent.putExtra(name, (Short)data);
        }else if(data instanceof Long){
            intent.putExtra(name, (Long)data);
        }else if(data instanceof Float){
            intent.putExtra(name, (Float)data);
        }else if(data instanceof Double){
            intent.putExtra(name, (Double)data);
        }else if(data instanceof Boolean){
            intent.putExtra(name, (Boolean) data);
        }else if(data instanceof CharSequence){
            intent.putExtra(name, (CharSequence)data);
        }else if(data instanceof Parcelable){
            intent.putExtra(name, (Parcelable)data);
        }else if(data instanceof byte[]){
            intent.putExtra(name, (byte[])data);
        }else if(data instanceof Serializable){
            // Values that fit no branch are silently not stored.
            intent.putExtra(name, (Serializable)data);
        }
    }

    public void setExtra(Map<String, Object> extra){
        // A null map adds nothing. Each entry goes through the single-value setExtra, so its type
        // rules apply to every entry.
        if(extra == null){
            return;
        }

        for(Map.Entry<String, Object> entry : extra.entrySet()){
            setExtra(entry.getKey(),entry.getValue());
        }
    }

    /**
     * Replaces every flag bit rather than adding to the existing ones.
     */
    public void setFlags(int flags){
        intent.setFlags(flags);
    }

    public void setPackage(String pkg){
        intent.setPackage(pkg);
    }

    @Override
    public Intent unboxing() {
        return getIntent();
    }
}
