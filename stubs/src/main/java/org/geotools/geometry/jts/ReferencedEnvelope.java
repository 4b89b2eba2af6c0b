/* Stand-in for GeoTools, which no registry here serves: only the members this program calls. */
package org.geotools.geometry.jts;

import org.opengis.geometry.BoundingBox;

import com.vividsolutions.jts.geom.Envelope;

/** A JTS envelope that is also a bounding box. */
public class ReferencedEnvelope extends Envelope implements BoundingBox {
    public ReferencedEnvelope() {
    }

    /**
     * No coordinate reference system is kept, unlike GeoTools.
     */
    public ReferencedEnvelope(Envelope e) {
        super(e);
    }
}
