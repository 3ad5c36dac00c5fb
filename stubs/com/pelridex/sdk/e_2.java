// Stand-in for the "ylb" ad SDK's ad request (class e_2, not served here), built by its nested
// builder a_2: the ad slot id and the reward amount.
package com.pelridex.sdk;

public class e_2 {

    final String slotId;

    final int amount;

    private e_2(a_2 builder) {
        this.slotId = builder.slotId;
        this.amount = builder.amount;
    }

    public static class a_2 {

        private String slotId;

        private int amount;

        // slot id
        public a_2 a(String slotId) {
            this.slotId = slotId;
            return this;
        }

        // reward amount
        public a_2 a(int amount) {
            this.amount = amount;
            return this;
        }

        // build
        public e_2 a() {
            return new e_2(this);
        }
    }
}
