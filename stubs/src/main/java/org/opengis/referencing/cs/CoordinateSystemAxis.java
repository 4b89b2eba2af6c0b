/* Stand-in for GeoTools/GeoAPI, which no registry here serves: only the members this program calls. */
package org.opengis.referencing.cs;

import javax.measure.Unit;

import org.opengis.referencing.IdentifiedObject;

/** One axis: its abbreviation, direction, range and unit. */
public interface CoordinateSystemAxis extends IdentifiedObject {
    String getAbbreviation();

    AxisDirection getDirection();

    double getMinimumValue();

    double getMaximumValue();

    RangeMeaning getRangeMeaning();

    Unit<?> getUnit();
}
