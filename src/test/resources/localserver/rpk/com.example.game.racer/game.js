// Pixel Racer: the car keeps to one of three lanes and the score rises each frame.
var lane = 1, score = 0;
function step(input) { lane = Math.max(0, Math.min(2, lane + input)); score++; return score; }
console.log('Pixel Racer ready');
