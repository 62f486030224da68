package com.seltadex.photofun.cwac.cam2;

import java.io.File;

/**
 * Holds recording settings. Fields are package-visible and set only through the Builder.
 */
public class VideoTransaction {
    File outputPath;
    /**
     * Unless the Builder sets them, quality is 1 and both limits are 0, which the getters' docs
     * describe as no limit.
     */
    int quality=1;
    int sizeLimit=0;
    int durationLimit=0;

    private VideoTransaction() {
        // ensure created only by builder
    }


    /**
     * @return the path of the file we are recording to.
     */
    public File getOutputPath() {
        return outputPath;
    }

    /**
     * @return quality of the recorded video.
     */
    public int getQuality() {
        return quality;
    }

    /**
     * @return the size limit (in bytes, roughtly) for the resulting video.  0 for none.
     */
    public int getSizeLimit() {
        return sizeLimit;
    }

    /**
     * @return the duration limit for the resulting video.  0 for none.
     */
    public int getDurationLimit() {
        return durationLimit;
    }

    public static class Builder {
        /**
         * build returns this same instance every time, so later Builder calls still change
         * transactions already built.
         */
        VideoTransaction result=new VideoTransaction();

        public VideoTransaction build() {
            return result;
        }

        public Builder to(File outputPath) {
            result.outputPath = outputPath;

            return this;
        }

        public Builder quality(int quality) {
            result.quality = quality;

            return this;
        }

        public Builder sizeLimit(int sizeLimit) {
            result.sizeLimit = sizeLimit;

            return this;
        }

        public Builder durationLimit(int durationLimit) {
            result.durationLimit = durationLimit;

            return this;
        }
    }
}
