/*
 * Supplies the server's language list, fetched once and cached in a field, with the device
 * language moved to the front, and filters that list by name. The request runs on the calling
 * thread, so MainPresenter calls these methods from the io scheduler.
 */
package com.elmeno.app.gmfilemanager.imean.ui.main;

import com.elmeno.app.gmfilemanager.imean.api.MeanServiceFactory;
import com.elmeno.app.gmfilemanager.imean.api.translation.LanguagesResponse;
import com.elmeno.app.gmfilemanager.imean.model.Language;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Current list of languages
 * Implements cache into itself
 */
public class LanguageProvider {

    private List<Language> languages;

    public LanguageProvider() {
        languages = new ArrayList<>();
    }

    /**
     * Gets all supported languages from server
     *
     * @return result
     */
    public List<Language> getLanguages2() {
        // Fetches only while the cache is empty, so a null response or an IOException leaves it
        // empty and the next call tries again.
        if (languages.isEmpty()) {
            try {
                LanguagesResponse response = MeanServiceFactory.getService().getLanguages(2).execute().body();

                if (response != null) {
                    languages = response.getResult();

                    Locale defaultLocale = Locale.getDefault();
                    Language curLanguage = null;
                    // Compares codes with the default locale's language, ignoring case, and the
                    // last match wins. For example, locale "de" turns [en, de, fr] into [de, en,
                    // fr].
                    for (Language language : languages) {
                        if (language.getCode().toLowerCase().equals(defaultLocale.getLanguage().toLowerCase())) {
                            curLanguage = language;
                        }
                    }

                    if (curLanguage != null) {
                        languages.remove(curLanguage);
                        languages.add(0, curLanguage);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return languages;
    }

    /**
     * Filters current language source
     *
     * @param name hint
     * @return results
     */
    public List<Language> searchLanguages(String name) {
        List<Language> languages = new ArrayList<>();
        for (Language language : getLanguages2()) {
            // Case-insensitive substring match on the name, so "ger" keeps "German"; an empty
            // filter keeps every language.
            if (language.getName().toLowerCase().contains(name.toLowerCase()))
                languages.add(language);
        }

        return languages;
    }
}
