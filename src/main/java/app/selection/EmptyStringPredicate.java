/*
 * Matches zero-length strings so removeIf can drop blank list entries.
 */
package app.selection;

import java.util.function.Predicate;

public final class EmptyStringPredicate implements Predicate<String> {
    @Override
    public boolean test(String value) {
        return value.isEmpty();
    }
}
