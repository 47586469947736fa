// Stand-in for the ads kit's game reservation response (not here): the built files read none of its fields.
package com.hihonor.mms.ads.ppskit.base.net.resp;

public class GameReserveResult {
}
