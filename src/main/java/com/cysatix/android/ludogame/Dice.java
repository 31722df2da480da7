/*
 * Simulates a rolling die. moveAndBounce is called each frame; it jitters the die across a fixed
 * area, clamps it at the edges and then calls update. After rollDuration seconds, update picks a
 * face from 1 to 6, sets state to 2 and restarts the timer.
 */
package com.cysatix.android.ludogame;

import com.cysatix.android.framework.MovingSprite;
import com.cysatix.android.framework.math.Vector2;

import java.io.Serializable;
import java.util.Random;

public class Dice extends MovingSprite implements Serializable {
    public static float initialSpeedX = 5;
    public static float initialSpeedY = 10;
    private int faceValue;
    public float rollTimer = 0;
    private float rollDuration = 3;
    Random random = new Random();
    public int state;

    public Dice(float x, float y) {
        super(x, y, 2, 2);
        velocity.set(initialSpeedX, initialSpeedY);
        accel.set(5f, 5f);
        state = 0;
        setFaceValue(random.nextInt(6) + 1);
    }

    public int getFaceValue() {
        return faceValue;
    }

    public void update(float deltaTime) {
        // The timer is checked before deltaTime is added, so with steps of 1 it reads 1, 2, 3 and
        // the fourth call lands.
        if (rollTimer >= rollDuration) {
            state = 2;
            setFaceValue(random.nextInt(6) + 1);//Landed on a Random value
            rollTimer = 0;
        } else {
            rollTimer += deltaTime;
        }
    }

    public void moveAndBounce(float deltaTime, Vector2 touchPoint) {
        // nextInt(5) scales each step by 0 to 4, so the die may stay put for a frame.
        position.add(random.nextInt(5) * velocity.x * deltaTime,
                       random.nextInt(5) * velocity.y * deltaTime);

        // 1. Hit left or right edge.
        if (position.x < this.bounds.width / 2) {
            position.x = this.bounds.width / 2;
            velocity.x = initialSpeedX;
        }
        if (position.x > 15f - this.bounds.width / 2) {
            position.x = 15f - this.bounds.width / 2;
            velocity.x = -initialSpeedX;
        }

        // 2. Hit top or bottom edge.
        if (position.y < 3f) {
            position.y = 3f;
            velocity.y = initialSpeedY;
        }
        if (position.y > 22f) {
            position.y = 22f;
            velocity.y = -initialSpeedY;
        }
        this.bounds.lowerLeft.set(position).sub(this.bounds.width / 2, this.bounds.height / 2);

        update(deltaTime);
    }

    public void setFaceValue(int faceValue) {
        this.faceValue = faceValue;
    }
}
