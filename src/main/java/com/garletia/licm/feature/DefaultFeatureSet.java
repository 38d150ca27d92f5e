package com.garletia.licm.feature;

import java.util.ArrayList;
import java.util.List;

public class DefaultFeatureSet implements FeatureSet
{
    private final List<Feature> features = new ArrayList<Feature>();

    @Override
    public void addFeature(Feature feature)
    {
        features.add(feature);
    }

    @Override
    public List<Feature> getFeatures()
    {
        return features;
    }
}
