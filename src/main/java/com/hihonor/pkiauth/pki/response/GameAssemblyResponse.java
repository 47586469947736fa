/*
 * Wraps one public list of AssemblyInfo entries.
 */
package com.hihonor.pkiauth.pki.response;

import java.util.List;

public class GameAssemblyResponse {
    public List<AssemblyInfo> assemblyInfo;
}
