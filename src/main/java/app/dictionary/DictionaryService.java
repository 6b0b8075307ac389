/*
 * Declares dictionary operations: building a search URL, looking up definitions, saving words,
 * toggling per-word history and callback-based translation.
 */
package app.dictionary;

import app.dictionary.shared.InstallCallback;

public interface DictionaryService {

    String generateBaikeSearchUrl(String keyword);

    String getDefinition(String word);

    void saveWord(String word);

    void setHistoryEnabled(String word, boolean enabled);

    void translateWord(String word, InstallCallback callback);
}
