package com.hihonor.pkiauth.pki.response;

import java.util.List;

/**
 * Two public lists, one of AssemblyInfo and one of VajraConfig entries.
 */
public class HalfScreenPageResponse {
    public List<AssemblyInfo> assemblyList;
    public List<VajraConfig> vajraPositionConfig;
}
