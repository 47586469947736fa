// Stand-in for the ads kit's config response (not in the first commit): the built files read none of its fields.
package com.hihonor.mms.ads.ppskit.base.bean;

public class ConfigResp {
}
