package com.dorratia.stereocopter;

import java.util.Random;

/**Makes random callsigns from the kinds of characters its builder allows.**/
public class NickNameGenerator {
    private static final String UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String LOWER = "abcdefghijklmnopqrstuvwxyz";
    private static final String DIGITS = "0123456789";
    private static final String PUNCTUATION = "!@#$%&*()_+-=[]|,./?><";

    private final String characters;
    private final Random random = new Random();

    private NickNameGenerator(String characters) {
        this.characters = characters;
    }

    /**@param length Number of characters of the callsign.
    @return A callsign of that length, or "" when the builder allows no characters.**/
    public String generate(int length) {
        if (characters.length() == 0) return "";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(characters.charAt(random.nextInt(characters.length())));
        }
        return sb.toString();
    }

    /**Chooses which kinds of characters a callsign may hold.**/
    public static class NickNameGeneratorBuilder {
        private final boolean useUpper;
        private final boolean useLower;
        private final boolean useDigits;
        private final boolean usePunctuation;

        public NickNameGeneratorBuilder(boolean useUpper, boolean useLower, boolean useDigits, boolean usePunctuation) {
            this.useUpper = useUpper;
            this.useLower = useLower;
            this.useDigits = useDigits;
            this.usePunctuation = usePunctuation;
        }

        public NickNameGenerator build() {
            StringBuilder sb = new StringBuilder();
            if (useUpper) sb.append(UPPER);
            if (useLower) sb.append(LOWER);
            if (useDigits) sb.append(DIGITS);
            if (usePunctuation) sb.append(PUNCTUATION);
            return new NickNameGenerator(sb.toString());
        }
    }
}
