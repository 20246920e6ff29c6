package com.sun.recitewords;

import java.io.Serializable;

/**
 * English and Chinese text with an audio url; Serializable, so fields must stay serializable.
 */
public class WordOnlineSencense implements Serializable {
    public String english;
    public String chinese;
    public String mp3Url;
}
