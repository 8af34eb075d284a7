// Stand-in for the Hytale server: a model as an entity wears it, and the reference that names it.
package com.hypixel.hytale.server.core.asset.type.model.config;

import java.util.Map;

public final class Model {
    public final String assetId;
    public final float scale;

    Model(String assetId, float scale) {
        this.assetId = assetId;
        this.scale = scale;
    }

    public static final class ModelReference {
        private final String modelAssetId;
        private final float scale;
        private final Map<String, String> randomAttachmentIds;

        public ModelReference(String modelAssetId, float scale, Map<String, String> randomAttachmentIds,
                boolean staticModel) {
            this.modelAssetId = modelAssetId;
            this.scale = scale;
            this.randomAttachmentIds = randomAttachmentIds;
        }

        public String getModelAssetId() {
            return modelAssetId;
        }

        public Map<String, String> getRandomAttachmentIds() {
            return randomAttachmentIds;
        }

        public Model toModel() {
            return new Model(modelAssetId, scale);
        }
    }
}
