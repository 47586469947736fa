// Stand-in for the ads kit's config response (not here): the built files read none of its fields.
package com.hihonor.mms.ads.ppskit.base.bean;

public class ConfigResp {
}
