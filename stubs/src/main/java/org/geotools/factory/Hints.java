/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.factory;

/** Factory hints; only the one a feature's user data carries is used here. */
public class Hints {
    /** The key of a hint. */
    public static final class Key {
        private final String nombre;

        Key(String nombre) {
            this.nombre = nombre;
        }

        public String toString() {
            return nombre;
        }
    }

    /**
     * Put to Boolean.TRUE in a feature's user data, the store inserts the feature under its own id
     * (the primary key taken from the id) instead of a fresh one.
     */
    public static final Key USE_PROVIDED_FID = new Key("USE_PROVIDED_FID");
}
