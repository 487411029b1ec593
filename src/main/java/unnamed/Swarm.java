package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A column of sparkles. Each image of frames holds 2 frames side by side; particle j draws from
 * frames[j % 2]. A particle spawns at (x, y) while spawning is allowed, the next one once the one
 * before has risen more than 4 px, and each rises 5 to 29 px, then toggles its frame.
 */
final class Swarm {

    Particle[] particles;

    Random random;

    Swarm() {
        random = new Random();
        particles = new Particle[6];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Particle();
        }
    }

    /**
     * Puts every particle back to idle.
     */
    void reset() {
        for (int i = 0; i < particles.length; i++) {
            particles[i].active = false;
            particles[i].y = 0;
            particles[i].offsetX = 0;
            particles[i].frame = 0;
            particles[i].speed = 0;
        }
    }

    /**
     * Sparkles rising straight up from (x, y), each jittering 1 px left or right.
     */
    void drawSparkles(Graphics g, Image[] frames, int x, int y, boolean stopSpawning) {
        for (int j = 0; j < particles.length; j++) {
            Particle particle = particles[j];
            spawn(j, y, stopSpawning);
            if (particle.active) {
                draw(g, frames, j, x);
                rise(particle);
                if (j % 2 == 0) {
                    particle.offsetX = 1;
                } else {
                    particle.offsetX = -1;
                }
            }
        }
    }

    /**
     * Sparkles rising from (x, y) and spreading sideways: even ones drift left, odd ones right,
     * 1 px a frame.
     */
    void drawSideSparkles(Graphics g, Image[] frames, int x, int y, boolean stopSpawning) {
        for (int j = 0; j < particles.length; j++) {
            Particle particle = particles[j];
            spawn(j, y, stopSpawning);
            if (particle.active) {
                draw(g, frames, j, x);
                if (j % 2 == 0) {
                    particle.offsetX--;
                } else {
                    particle.offsetX++;
                }
                rise(particle);
            }
        }
    }

    private void spawn(int j, int startY, boolean stopSpawning) {
        if (stopSpawning || particles[j].active) {
            return;
        }
        if (j == 0 || particles[j - 1].y < startY - 4) {
            particles[j].active = true;
            particles[j].y = startY;
            particles[j].targetY = startY - (Math.abs(random.nextInt() % 25) + 5);
        }
    }

    private void draw(Graphics g, Image[] frames, int j, int startX) {
        Particle particle = particles[j];
        Image image = frames[j % 2];
        g.setClip(startX + particle.offsetX, particle.y, image.getWidth() / 2, image.getHeight());
        g.drawImage(image, startX + particle.offsetX - particle.frame * image.getWidth() / 2,
                particle.y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Moves the particle up by its old speed (0, 1, 2, 2, ... px); at its target it goes idle and
     * toggles its frame.
     */
    private void rise(Particle particle) {
        particle.y -= particle.speed++;
        if (particle.y <= particle.targetY) {
            particle.y = 0;
            particle.active = false;
            particle.offsetX = 0;
            particle.frame++;
            particle.speed = 0;
            if (particle.frame > 1) {
                particle.frame = 0;
            }
        }
        if (particle.speed > 2) {
            particle.speed = 2;
        }
    }
}
