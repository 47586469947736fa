package com.hihonor.hnanimscene;

import java.util.Objects;

/**
 * Store the attributes of each node in the scene file, which is used as the key in HashMap.
 *
 */
public class ParameterKey {
    /**
     * All fields are mutable and feed hashCode, so a key must not be changed while it is stored in
     * a map. The parser stores copies, and AnimScene only mutates its own lookup key.
     */
    private String scene;

    private String level;

    private String target;

    private String animator;

    private String parameter;

    public ParameterKey() {
    }

    public ParameterKey(String scene, String level, String target, String animator, String parameter) {
        this.scene = scene;
        this.level = level;
        this.target = target;
        this.animator = animator;
        this.parameter = parameter;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (this == obj) {
            isEqual = true;
        } else if (obj == null || getClass() != obj.getClass()) {
            isEqual = false;
        } else {
            // This key's fields are dereferenced directly, so equals throws NullPointerException
            // if any of them is null. The other key's fields may be null, which just gives false.
            isEqual = (scene.equals(((ParameterKey) obj).scene) && level.equals(((ParameterKey) obj).level)
                    && target.equals(((ParameterKey) obj).target) && animator.equals(((ParameterKey) obj).animator)
                    && parameter.equals(((ParameterKey) obj).parameter));
        }
        return isEqual;
    }

    /**
     * Get the name of the animator.
     *
     * @return name of the animator.
     */
    public String getAnimator() {
        return animator;
    }

    /**
     * Get index of the level.
     *
     * @return index of the level.
     */
    public String getLevel() {
        return level;
    }

    /**
     * Get the name of the parameter.
     *
     * @return parameter for scene data.
     */
    public String getParameter() {
        return parameter;
    }

    /**
     * Get the name of the scene.
     *
     * @return name of the scene.
     */
    public String getScene() {
        return scene;
    }

    /**
     * Get the name of the target.
     *
     * @return name of the target.
     */
    public String getTarget() {
        return target;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal keys hash equally. Null
        // fields are accepted here.
        return Objects.hash(scene, level, target, animator, parameter);
    }

    /**
     * Set the name of the animator.
     *
     * @param animator animator the name of the animator
     */
    public void setAnimator(String animator) {
        this.animator = animator;
    }

    /**
     * Set index of the level.
     *
     * @param level index of the level.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Set the name of the parameter.
     *
     * @param parameter for scene data.
     */
    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    /**
     * Set the name of the scene.
     *
     * @param scene for scene data.
     */
    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Set the name of the target.
     *
     * @param target name of the target.
     */
    public void setTarget(String target) {
        this.target = target;
    }
}
