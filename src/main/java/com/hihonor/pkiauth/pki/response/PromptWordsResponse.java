/*
 * Holds the list of search prompt words as one public field.
 */
package com.hihonor.pkiauth.pki.response;

import java.util.List;

public class PromptWordsResponse {
    public List<String> searchPromptWords;
}
