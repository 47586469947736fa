// Stand-in for the ads kit's game reservation response (not in the first commit): the built files read none of its fields.
package com.hihonor.mms.ads.ppskit.base.net.resp;

public class GameReserveResult {
}
