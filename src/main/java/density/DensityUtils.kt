/*
 * Lets density.DensityUtils name the same type as utils.DensityUtils.
 */
package density

typealias DensityUtils = utils.DensityUtils
