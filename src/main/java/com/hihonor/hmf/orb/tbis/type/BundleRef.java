/*
 * Holds an Android Bundle, either new or supplied, and fills it by choosing the typed put method
 * from each value's runtime type. Unboxing hands back the same Bundle instance that the setters
 * changed.
 */
package com.hihonor.hmf.orb.tbis.type;

import android.os.Bundle;
import android.os.Parcelable;

import com.hihonor.hmf.orb.tbis.TBNativeType;

import java.io.Serializable;
import java.util.Map;

/**
 * 用来传递{@link Bundle}
 */
public class BundleRef implements TBNativeType.Unboxable<Bundle> {

    private final Bundle bundle;

    public BundleRef(){
        bundle = new Bundle();
    }

    public BundleRef(Bundle bundle){
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Object getData(String key){
       return bundle.get(key);
    }

    public void setData(String key, Object data){
        // A null value is skipped, so a key already in the bundle keeps its old value.
        if(data == null){
            return;
        }

        // Branch order matters. String comes before CharSequence, so strings use putString. The
        // boxed types, Parcelable and byte[] come before Serializable, which they may also
        // implement. For example, Integer 5 goes to putInt, not putSerializable.
        if(data instanceof String){
            bundle.putString(key, (String) data);
        }else if(data instanceof Integer){
            bundle.putInt(key, (Integer)data);
        }else if(data instanceof Short){
            bundle.putShort(key, (Short)data);
        }else if(data instanceof Long){
            bundle.putLong(key, (Long)data);
        }else if(data instanceof Float){
            bundle.putFloat(key, (Float)data);
        }else if(data instanceof Double){
            bundle.putDouble(key, (Double)data);
        }else if(data instanceof Boolean){
            bundle.putBoolean(key, (Boolean) data);
        }else if(data instanceof CharSequence){
            bundle.putCharSequence(key, (CharSequence)data);
        }else if(data instanceof Parcelable){
            bundle.putParcelable(key, (Parcelable)data);
        }else if(data instanceof byte[]){
            bundle.putByteArray(key, (byte[])data);
        }else if(data instanceof Serializable){
            // A value that matches none of the branches, such as a plain Object, is dropped
            // without error.
            bundle.putSerializable(key, (Serializable)data);
        }
    }

    public void setData(Map<String, Object> data){
        if(data == null){
            return;
        }

        for(Map.Entry<String, Object> entry: data.entrySet()){
            setData(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Bundle unboxing() {
        return getBundle();
    }
}
