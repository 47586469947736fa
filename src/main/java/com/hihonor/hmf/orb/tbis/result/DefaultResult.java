/*
 * Wraps a value as a TBResult whose getValue converts it to text with a codec taken from
 * TextCodecFactory on every call.
 */
package com.hihonor.hmf.orb.tbis.result;

import com.hihonor.hmf.orb.tbis.TextCodec;
import com.hihonor.hmf.orb.tbis.TextCodecFactory;

/**
 * 默认实现的转换类
 */
public class DefaultResult extends TBResult {
    private final Object value;

    public DefaultResult(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        TextCodec codec = TextCodecFactory.create();
        return codec.toString(value);
    }
}
