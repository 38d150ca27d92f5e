package com.garletia.licm.feature;

import java.util.List;

public interface FeatureSet
{
    void addFeature(Feature feature);

    /**
     * @return the features in the order they were added
     */
    List<Feature> getFeatures();
}
